/*
 * Runs a step that may throw IOException inside a cancellable modal progress tied to one project
 * and title. Both the step's failure and a user cancel reach the caller as an IOException.
 */
package com.jetbrains.nodejs.settings;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Runs steps of I/O under a modal progress with the given title.
 */
public class TaskRunner {
  @NotNull private final Project myProject;
  @NotNull private final String myTitle;

  public TaskRunner(@NotNull Project project, @NotNull String title) {
    myProject = project;
    myTitle = title;
  }

  /**
   * Rethrows the step's IOException; a cancelled progress gives an IOException too.
   */
  public void run(@NotNull final Step step) throws IOException {
    // The progress runnable cannot throw checked exceptions, so the step's IOException is parked
    // here and rethrown once the progress ends.
    final Ref<IOException> errorRef = Ref.create(null);
    // The true argument makes the progress cancellable, and the call returns false when it was
    // cancelled.
    boolean completed = ProgressManager.getInstance().runProcessWithProgressSynchronously(new Runnable() {
      @Override
      public void run() {
        try {
          step.run(ProgressManager.getInstance().getProgressIndicator());
        }
        catch (IOException e) {
          errorRef.set(e);
        }
      }
    }, myTitle, true, myProject);
    // The step's own error is checked before the cancel flag, so a failed step is reported as that
    // failure.
    if (errorRef.get() != null) {
      throw errorRef.get();
    }
    if (!completed) {
      throw new IOException(myTitle + " is cancelled.");
    }
  }

  public interface Step {
    void run(@NotNull ProgressIndicator indicator) throws IOException;
  }
}
