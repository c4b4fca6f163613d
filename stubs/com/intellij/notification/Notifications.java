// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.notification;

import org.jetbrains.annotations.NotNull;

public interface Notifications {
  class Bus {
    /**
     * The event log is stderr here.
     */
    public static void notify(@NotNull Notification notification) {
      System.err.println(notification);
    }
  }
}
