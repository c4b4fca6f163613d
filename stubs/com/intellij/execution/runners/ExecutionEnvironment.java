// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class ExecutionEnvironment {
  private final Project myProject;

  /**
   * The executor is dropped in this stub; the host's environment keeps it and returns it from
   * getExecutor.
   */
  public ExecutionEnvironment(@NotNull Executor executor, @NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }
}
