// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.progress;

/**
 * Whether a task in progress was cancelled; its texts are shown nowhere here.
 */
public class ProgressIndicator {
  private volatile boolean myCanceled;

  public void setText(String text) {
  }

  public void setText2(String text) {
  }

  public void cancel() {
    myCanceled = true;
  }

  public boolean isCanceled() {
    return myCanceled;
  }

  public void checkCanceled() {
    if (myCanceled) throw new ProcessCanceledException();
  }
}
