// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class TextConsoleBuilderFactory {
  private static final TextConsoleBuilderFactory INSTANCE = new TextConsoleBuilderFactory();

  @NotNull
  public static TextConsoleBuilderFactory getInstance() {
    return INSTANCE;
  }

  @NotNull
  public TextConsoleBuilder createBuilder(@NotNull Project project) {
    return new TextConsoleBuilder();
  }
}
