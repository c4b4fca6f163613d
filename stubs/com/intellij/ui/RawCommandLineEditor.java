// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A one-line field for command line parameters.
 */
public class RawCommandLineEditor extends JPanel {
  private final JTextField myTextField = new JTextField();

  public RawCommandLineEditor() {
    super(new BorderLayout());
    add(myTextField, BorderLayout.CENTER);
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    // This is shown as a tooltip here, where IntelliJ uses it as the title of the dialog that
    // edits the full line.
    myTextField.setText(text);
  }

  public void setDialogCaption(String caption) {
    myTextField.setToolTipText(caption);
  }
}
