// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public abstract class Task {
  private final String myTitle;

  protected Task(Project project, String title) {
    myTitle = title;
  }

  public String getTitle() {
    return myTitle;
  }

  public abstract void run(@NotNull ProgressIndicator indicator);

  public abstract static class Backgroundable extends Task {
    /**
     * This stub keeps only the title; the project, cancel flag and background option are ignored.
     */
    public Backgroundable(Project project, String title, boolean canBeCancelled, PerformInBackgroundOption option) {
      super(project, title);
    }
  }
}
