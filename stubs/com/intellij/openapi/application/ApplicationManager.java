// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public class ApplicationManager {
  private static final Application ourApplication = new Application();

  @NotNull
  public static Application getApplication() {
    return ourApplication;
  }
}
