// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.notification;

public enum NotificationType {
  ERROR
}
