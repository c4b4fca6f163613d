// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

public class ProcessTerminatedListener {
  /**
   * Prints the exit code line when the process ends.
   */
  public static void attach(@NotNull final ProcessHandler handler) {
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void processTerminated(ProcessEvent event) {
        handler.notifyTextAvailable("\nProcess finished with exit code " + event.getExitCode() + "\n", ProcessOutputTypes.SYSTEM);
      }
    });
  }
}
