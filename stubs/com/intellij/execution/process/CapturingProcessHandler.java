// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

public class CapturingProcessHandler extends OSProcessHandler {
  public CapturingProcessHandler(@NotNull Process process, @NotNull Charset charset) {
    super(process, charset);
  }

  /**
   * Runs the process to its end and gives what it wrote.
   */
  @NotNull
  public ProcessOutput runProcess() {
    final ProcessOutput output = new ProcessOutput();
    addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        output.append(event.getText(), outputType == ProcessOutputTypes.STDERR);
      }

      @Override
      public void processTerminated(ProcessEvent event) {
        output.setExitCode(event.getExitCode());
      }
    });
    startNotify();
    waitFor();
    return output;
  }
}
