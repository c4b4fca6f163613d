// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.notification;

import org.jetbrains.annotations.NotNull;

public class Notification {
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;

  /**
   * Unlike the platform, which keeps the group id, it is dropped here.
   */
  public Notification(@NotNull String groupId, @NotNull String title, @NotNull String content, @NotNull NotificationType type) {
    myTitle = title;
    myContent = content;
    myType = type;
  }

  @Override
  public String toString() {
    return "[" + myType + "] " + myTitle + ": " + myContent;
  }
}
