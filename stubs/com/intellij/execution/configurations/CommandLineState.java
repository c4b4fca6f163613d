// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the process and shows it in a console.
 */
public abstract class CommandLineState implements RunProfileState {
  private final ExecutionEnvironment myEnvironment;
  private TextConsoleBuilder myConsoleBuilder;

  protected CommandLineState(@NotNull ExecutionEnvironment environment) {
    myEnvironment = environment;
  }

  @NotNull
  protected abstract ProcessHandler startProcess() throws ExecutionException;

  public void setConsoleBuilder(@NotNull TextConsoleBuilder consoleBuilder) {
    myConsoleBuilder = consoleBuilder;
  }

  public TextConsoleBuilder getConsoleBuilder() {
    return myConsoleBuilder;
  }

  @Override
  public ExecutionResult execute(Executor executor, ProgramRunner runner) throws ExecutionException {
    ProcessHandler handler = startProcess();
    if (myConsoleBuilder == null) myConsoleBuilder = TextConsoleBuilderFactory.getInstance().createBuilder(myEnvironment.getProject());
    ConsoleView console = myConsoleBuilder.getConsole();
    console.attachToProcess(handler);
    // This stub starts the handler's notifications inside execute. In the platform, the caller of
    // execute starts them after it has shown the console.
    handler.startNotify();
    return new ExecutionResult(handler);
  }
}
