// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class ExecutionEnvironment {
  private final Executor myExecutor;
  private final Project myProject;

  public ExecutionEnvironment(@NotNull Executor executor, @NotNull Project project) {
    myExecutor = executor;
    myProject = project;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }
}
