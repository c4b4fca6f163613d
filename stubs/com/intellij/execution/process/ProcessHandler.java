// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.process;

import com.google.common.collect.Lists;
import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.jetbrains.annotations.NotNull;

/**
 * Tells its listeners what the process writes and when it ends.
 */
public abstract class ProcessHandler {
  private final List<ProcessListener> myListeners = Lists.newCopyOnWriteArrayList();
  private final CountDownLatch myTerminated = new CountDownLatch(1);
  private volatile Integer myExitCode;

  public abstract void startNotify();

  public abstract void destroyProcess();

  public void addProcessListener(@NotNull ProcessListener listener) {
    myListeners.add(listener);
  }

  public void notifyTextAvailable(@NotNull String text, @NotNull Key outputType) {
    ProcessEvent event = new ProcessEvent(this, text, 0);
    for (ProcessListener listener : myListeners) listener.onTextAvailable(event, outputType);
  }

  protected void notifyProcessTerminated(int exitCode) {
    myExitCode = exitCode;
    ProcessEvent event = new ProcessEvent(this, null, exitCode);
    for (ProcessListener listener : myListeners) listener.processTerminated(event);
    myTerminated.countDown();
  }

  public Integer getExitCode() {
    return myExitCode;
  }

  /**
   * In this stub waitFor gives nothing back, while the IDE's ProcessHandler.waitFor returns
   * whether the process ended; an interrupt here only restores the thread's flag.
   */
  public void waitFor() {
    try {
      myTerminated.await();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
