// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessListener {
  void onTextAvailable(ProcessEvent event, Key outputType);

  void processTerminated(ProcessEvent event);
}
