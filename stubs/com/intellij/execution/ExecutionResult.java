// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;

import org.jetbrains.annotations.NotNull;

public class ExecutionResult {
  private final ConsoleView myConsole;
  private final ProcessHandler myProcessHandler;

  public ExecutionResult(@NotNull ConsoleView console, @NotNull ProcessHandler processHandler) {
    myConsole = console;
    myProcessHandler = processHandler;
  }

  @NotNull
  public ConsoleView getExecutionConsole() {
    return myConsole;
  }

  @NotNull
  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }
}
