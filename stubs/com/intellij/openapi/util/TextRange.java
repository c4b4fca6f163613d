// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class TextRange {
  private final int myStart;
  private final int myEnd;

  public TextRange(int start, int end) {
    myStart = start;
    myEnd = end;
  }

  @NotNull
  public String substring(@NotNull String text) {
    return text.substring(myStart, myEnd);
  }
}
