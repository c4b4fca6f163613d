// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class Messages {
  /**
   * Headless, the message goes to stderr.
   */
  public static void showErrorDialog(Project project, String message, String title) {
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println(title + ": " + message);
    }
    else {
      JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    }
  }
}
