// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.progress;

/**
 * What a task in progress shows, and whether it was cancelled.
 */
public class ProgressIndicator {
  private volatile boolean myCanceled;
  private volatile String myText;
  private volatile String myText2;

  public void setText(String text) {
    myText = text;
  }

  public void setText2(String text) {
    myText2 = text;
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
