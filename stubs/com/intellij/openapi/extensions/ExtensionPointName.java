// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;

public class ExtensionPointName<T> {
  private final String myName;

  public ExtensionPointName(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public static <T> ExtensionPointName<T> create(@NotNull String name) {
    return new ExtensionPointName<T>(name);
  }

  @NotNull
  public String getName() {
    return myName;
  }
}
