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
    private final HyperlinkInfo myInfo;

    /**
     * The highlight offsets are dropped in this stub; the host's Result keeps them and returns
     * them from its getters.
     */
    public Result(int highlightStartOffset, int highlightEndOffset, @Nullable HyperlinkInfo hyperlinkInfo) {
      myInfo = hyperlinkInfo;
    }

    @Nullable
    public HyperlinkInfo getHyperlinkInfo() {
      return myInfo;
    }
  }
}
