// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.ui;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ValidationInfo {
  public final String message;
  public final JComponent component;

  public ValidationInfo(@NotNull String message, @Nullable JComponent component) {
    this.message = message;
    this.component = component;
  }
}
