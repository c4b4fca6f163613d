// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public class ApplicationNamesInfo {
  private static final ApplicationNamesInfo INSTANCE = new ApplicationNamesInfo();

  @NotNull
  public static ApplicationNamesInfo getInstance() {
    return INSTANCE;
  }

  @NotNull
  public String getProductName() {
    return System.getProperty("idea.product.name", "Stand-in Host");
  }
}
