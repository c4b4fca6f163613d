// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.runners;

public interface ProgramRunner {
}
