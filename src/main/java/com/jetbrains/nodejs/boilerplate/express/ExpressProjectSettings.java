/*
 * Holds the choices from the Express wizard page: interpreter and npm files, template and
 * stylesheet engines, and whether sessions are supported. ExpressProjectPeer.getSettings builds a
 * new instance each time from the current widgets.
 */
package com.jetbrains.nodejs.boilerplate.express;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class ExpressProjectSettings {
  /**
   * The files are stored as given, without checking that they exist; ExpressProjectPeer.validate
   * does that before settings are taken.
   */
  private final File myNodeExeFile;
  private final File myNpmExeFile;
  private final ExpressTemplateEngine myTemplateEngine;
  private final ExpressStylesheetEngine myStylesheetEngine;
  /**
   * Set from the "Support sessions" check box.
   */
  private final boolean mySupportSession;

  /**
   * All fields are final and set only here, so an instance never changes after it is built.
   */
  public ExpressProjectSettings(@NotNull File nodeExeFile,
                                @NotNull File npmExeFile,
                                @NotNull ExpressTemplateEngine templateEngine,
                                @NotNull ExpressStylesheetEngine stylesheetEngine,
                                boolean supportSession) {
    myNodeExeFile = nodeExeFile;
    myNpmExeFile = npmExeFile;
    myTemplateEngine = templateEngine;
    myStylesheetEngine = stylesheetEngine;
    mySupportSession = supportSession;
  }

  @NotNull
  public File getNodeExeFile() {
    return myNodeExeFile;
  }

  @NotNull
  public File getNpmExeFile() {
    return myNpmExeFile;
  }

  @NotNull
  public ExpressTemplateEngine getTemplateEngine() {
    return myTemplateEngine;
  }

  @NotNull
  public ExpressStylesheetEngine getStylesheetEngine() {
    return myStylesheetEngine;
  }

  public boolean isSupportSession() {
    return mySupportSession;
  }
}
