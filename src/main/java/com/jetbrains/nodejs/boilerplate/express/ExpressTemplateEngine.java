/*
 * The template engines the Express page offers; each constant carries the label its combo box
 * shows.
 */
package com.jetbrains.nodejs.boilerplate.express;

import org.jetbrains.annotations.NotNull;

public enum ExpressTemplateEngine {
  JADE("Jade"), EJS("EJS"), JSHTML("JSHTML");

  /**
   * Returned by toString, which JComboBox uses for display.
   */
  private final String myText;

  ExpressTemplateEngine(@NotNull String text) {
    myText = text;
  }

  /** The text the wizard page shows. */
  @Override
  public String toString() {
    return myText;
  }
}
