// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.filters;

import com.google.common.collect.Lists;
import com.intellij.execution.ui.ConsoleView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TextConsoleBuilder {
  private final List<Filter> myFilters = Lists.newArrayList();

  public void addFilter(@NotNull Filter filter) {
    myFilters.add(filter);
  }

  @NotNull
  public ConsoleView getConsole() {
    return new ConsoleView(myFilters);
  }
}
