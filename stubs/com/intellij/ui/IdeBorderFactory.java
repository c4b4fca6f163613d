// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;

public class IdeBorderFactory {
  @NotNull
  public static Border createTitledBorder(String title) {
    return BorderFactory.createTitledBorder(title);
  }

  @NotNull
  public static Border createTitledBorder(String title, boolean hasIndent) {
    // hasIndent is ignored here. IntelliJ indents the content when it is true.
    return BorderFactory.createTitledBorder(title);
  }
}
