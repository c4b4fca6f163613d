// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * A text field and a "..." button that picks a file into it.
 */
public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField myTextField;
  private final JButton myButton = new JButton("...");

  public TextFieldWithBrowseButton() {
    this(new JTextField());
  }

  public TextFieldWithBrowseButton(@NotNull JTextField textField) {
    super(new BorderLayout());
    myTextField = textField;
    add(textField, BorderLayout.CENTER);
    add(myButton, BorderLayout.EAST);
  }

  @NotNull
  public JTextField getTextField() {
    return myTextField;
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }

  /**
   * Only the title and the descriptor's selection mode reach the Swing chooser; the description
   * and project are ignored.
   */
  public void addBrowseFolderListener(final String title, String description, Project project,
                                      @NotNull final FileChooserDescriptor descriptor,
                                      @NotNull final TextComponentAccessor<JTextField> accessor) {
    myButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(accessor.getText(myTextField));
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(descriptor.getSelectionMode());
        if (chooser.showOpenDialog(TextFieldWithBrowseButton.this) == JFileChooser.APPROVE_OPTION) {
          File file = chooser.getSelectedFile();
          accessor.setText(myTextField, file.getPath());
        }
      }
    });
  }
}
