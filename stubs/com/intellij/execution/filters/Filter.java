// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.filters;

import org.jetbrains.annotations.Nullable;

public interface Filter {
  /**
   * @param line         a line of the console, its line break included
   * @param entireLength the console's length up to the end of that line
   */
  @Nullable
  Result applyFilter(String line, int entireLength);

  class Result {
    private final int myStart;
    private final int myEnd;
    private final HyperlinkInfo myInfo;

    public Result(int highlightStartOffset, int highlightEndOffset, @Nullable HyperlinkInfo hyperlinkInfo) {
      myStart = highlightStartOffset;
      myEnd = highlightEndOffset;
      myInfo = hyperlinkInfo;
    }

    public int getHighlightStartOffset() {
      return myStart;
    }

    public int getHighlightEndOffset() {
      return myEnd;
    }

    @Nullable
    public HyperlinkInfo getHyperlinkInfo() {
      return myInfo;
    }
  }
}
