// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.util;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class EnvironmentUtil {
  @NotNull
  public static Map<String, String> getEnviromentProperties() {
    // Process environment only; the IDE also reads login-shell variables on macOS.
    return System.getenv();
  }
}
