package com.jetbrains.nodejs.boilerplate.express;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum ExpressStylesheetEngine {
  /**
   * Declaration order is the combo box order, and the first constant, PLAIN_CSS, is the initial
   * selection.
   */
  PLAIN_CSS("Plain CSS", null), STYLUS("Stylus", "stylus");

  private final String myText;
  private final String myCmdLineOption;

  ExpressStylesheetEngine(@NotNull String text, @Nullable String cmdLineOption) {
    myText = text;
    myCmdLineOption = cmdLineOption;
  }

  /** The value of the generator's --css flag; null for plain CSS, which needs no flag. */
  @Nullable
  public String getCmdLineOption() {
    return myCmdLineOption;
  }

  /** The text the wizard page shows. */
  @Override
  public String toString() {
    return myText;
  }
}
