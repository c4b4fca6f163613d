// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public class FileType {
  private final String myName;

  public FileType(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public String getName() {
    return myName;
  }
}
