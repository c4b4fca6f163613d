// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a task with an indicator bound to its thread: a modal one inline, a background one on a thread.
 */
public class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();
  private static final ThreadLocal<ProgressIndicator> ourIndicator = new ThreadLocal<ProgressIndicator>();

  @NotNull
  public static ProgressManager getInstance() {
    return INSTANCE;
  }

  public static void checkCanceled() {
    ProgressIndicator indicator = ourIndicator.get();
    if (indicator != null) indicator.checkCanceled();
  }

  @Nullable
  public ProgressIndicator getProgressIndicator() {
    return ourIndicator.get();
  }

  /**
   * @return false when the process was cancelled
   */
  public boolean runProcessWithProgressSynchronously(@NotNull Runnable process, String title, boolean canBeCanceled,
                                                     @Nullable Project project) {
    ProgressIndicator indicator = new ProgressIndicator();
    indicator.setText(title);
    ProgressIndicator outer = ourIndicator.get();
    ourIndicator.set(indicator);
    try {
      // Runs on the caller's thread here; IntelliJ runs it on another thread behind a modal
      // progress window.
      process.run();
    }
    catch (ProcessCanceledException e) {
      return false;
    }
    finally {
      ourIndicator.set(outer);
    }
    return !indicator.isCanceled();
  }

  public void run(@NotNull final Task task) {
    final ProgressIndicator indicator = new ProgressIndicator();
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        ourIndicator.set(indicator);
        try {
          task.run(indicator);
        }
        catch (ProcessCanceledException ignored) {
        }
      }
    };
    if (task instanceof Task.Backgroundable) {
      new Thread(runnable, task.getTitle()).start();
    }
    else {
      runnable.run();
      ourIndicator.remove();
    }
  }
}
