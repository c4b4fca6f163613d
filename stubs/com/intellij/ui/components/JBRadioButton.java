// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.ui.components;

import javax.swing.JRadioButton;

public class JBRadioButton extends JRadioButton {
  public JBRadioButton(String text) {
    super(text);
  }
}
