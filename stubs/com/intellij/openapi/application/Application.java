// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;

import java.awt.EventQueue;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * Read and write actions run inline; invokeLater goes to the Swing event queue.
 */
public class Application {
  public void runReadAction(@NotNull Runnable action) {
    action.run();
  }

  public <T> T runReadAction(@NotNull Computable<T> computation) {
    return computation.compute();
  }

  public void runWriteAction(@NotNull Runnable action) {
    action.run();
  }

  public void invokeLater(@NotNull Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  /**
   * The modality state is ignored here; the platform honors it.
   */
  public void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state) {
    SwingUtilities.invokeLater(runnable);
  }

  public boolean isDispatchThread() {
    return EventQueue.isDispatchThread();
  }

  public void assertIsDispatchThread() {
    if (!isDispatchThread()) {
      throw new IllegalStateException("Access is allowed from the event dispatch thread only");
    }
  }
}
