// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.application;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class PathManager {
  @NotNull
  public static String getSystemPath() {
    return System.getProperty("idea.system.path",
                              new File(System.getProperty("user.home"), ".nodejs-plugin-host/system").getPath());
  }
}
