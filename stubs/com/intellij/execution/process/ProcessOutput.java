// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

public class ProcessOutput {
  private final StringBuffer myStdout = new StringBuffer();
  private final StringBuffer myStderr = new StringBuffer();
  private int myExitCode;

  void append(@NotNull String text, boolean stderr) {
    (stderr ? myStderr : myStdout).append(text);
  }

  void setExitCode(int exitCode) {
    myExitCode = exitCode;
  }

  @NotNull
  public String getStdout() {
    return myStdout.toString();
  }

  @NotNull
  public String getStderr() {
    return myStderr.toString();
  }

  public int getExitCode() {
    return myExitCode;
  }
}
