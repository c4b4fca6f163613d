// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;

import org.jetbrains.annotations.NotNull;

/**
 * A class here; on the platform ExecutionResult is an interface.
 */
public class ExecutionResult {
  private final ProcessHandler myProcessHandler;

  public ExecutionResult(@NotNull ProcessHandler processHandler) {
    myProcessHandler = processHandler;
  }

  @NotNull
  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }
}
