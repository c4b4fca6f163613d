// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.util;

public class SystemInfo {
  public static final boolean isWindows = System.getProperty("os.name").startsWith("Windows");
}
