// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public class ProcessAdapter implements ProcessListener {
  @Override
  public void onTextAvailable(ProcessEvent event, Key outputType) {
  }

  @Override
  public void processTerminated(ProcessEvent event) {
  }
}
