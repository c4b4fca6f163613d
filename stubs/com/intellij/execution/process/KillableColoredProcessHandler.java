// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.process;

import com.google.common.base.Charsets;

import org.jetbrains.annotations.NotNull;

public class KillableColoredProcessHandler extends OSProcessHandler {
  public KillableColoredProcessHandler(@NotNull Process process, String commandLine) {
    super(process, Charsets.UTF_8);
  }
}
