/*
 * Builds the Express wizard form as a two-column grid of labels and fields plus a sessions check
 * box. The constructor fills the interpreter from the application's Node settings and guesses npm
 * beside it. validate rejects paths that aren't existing files; getSettings copies the current
 * field and combo values into a new ExpressProjectSettings. Nothing is cached, so each call reads
 * the widgets afresh.
 */
package com.jetbrains.nodejs.boilerplate.express;

import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.platform.WebProjectGenerator;
import com.jetbrains.nodejs.settings.NodeSettingsUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The wizard page of the Express generator: Node interpreter, npm, template and stylesheet engines, sessions.
 */
public class ExpressProjectPeer implements WebProjectGenerator.GeneratorPeer<ExpressProjectSettings> {
  /**
   * Both path fields get a browse button that picks one file, jars excluded.
   */
  private final TextFieldWithBrowseButton myNodeField = createFileField("Node.js Interpreter");
  private final TextFieldWithBrowseButton myNpmField = createFileField("npm Executable");
  /**
   * A combo box built from an array selects its first item, so Jade and Plain CSS are the initial
   * choices and getSettings never sees null from a fresh page.
   */
  private final JComboBox<ExpressTemplateEngine> myTemplateComboBox = new JComboBox<ExpressTemplateEngine>(ExpressTemplateEngine.values());
  private final JComboBox<ExpressStylesheetEngine> myStylesheetComboBox =
    new JComboBox<ExpressStylesheetEngine>(ExpressStylesheetEngine.values());
  private final JCheckBox mySessionCheckBox = new JCheckBox("Support sessions");
  private final JPanel myPanel = new JPanel(new GridBagLayout());

  public ExpressProjectPeer() {
    String nodePath = NodeSettingsUtil.getSettings().getInterpreterPath();
    myNodeField.setText(nodePath);
    // npm is looked for next to the interpreter
    File npmFile = new File(new File(nodePath).getParentFile(), SystemInfo.isWindows ? "npm.cmd" : "npm");
    myNpmField.setText(npmFile.getPath());
    // Labels and fields are paired by index, row by row, so both arrays must keep the same order
    // and length.
    String[] labels = {"Node.js interpreter:", "npm executable:", "Template engine:", "Stylesheet engine:"};
    JComponent[] fields = {myNodeField, myNpmField, myTemplateComboBox, myStylesheetComboBox};
    for (int i = 0; i < fields.length; i++) {
      // Labels sit in column 0 with no horizontal weight and 8 pixels of right gap, so all extra
      // width goes to the field column.
      myPanel.add(new JLabel(labels[i]), new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                                GridBagConstraints.NONE, new Insets(2, 0, 2, 8), 0, 0));
      myPanel.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
    }
    // The check box takes row 4 across both columns; its vertical weight of 1 absorbs spare
    // height, which keeps the rows packed at the top left.
    myPanel.add(mySessionCheckBox, new GridBagConstraints(0, fields.length, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
  }

  @NotNull
  private static TextFieldWithBrowseButton createFileField(@NotNull String title) {
    TextFieldWithBrowseButton field = new TextFieldWithBrowseButton();
    // TEXT_FIELD_WHOLE_TEXT makes a chosen file replace the field's whole text.
    field.addBrowseFolderListener(title, null, null, FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor(),
                                  TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
    return field;
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myPanel;
  }

  @NotNull
  @Override
  public ExpressProjectSettings getSettings() {
    return new ExpressProjectSettings(new File(myNodeField.getText()), new File(myNpmField.getText()),
                                      (ExpressTemplateEngine)myTemplateComboBox.getSelectedItem(),
                                      (ExpressStylesheetEngine)myStylesheetComboBox.getSelectedItem(),
                                      mySessionCheckBox.isSelected());
  }

  @Nullable
  @Override
  public ValidationInfo validate() {
    // isFile is false for a missing path and for a folder; a relative text is resolved against the
    // process's working directory. Checks stop at the first failure, and the returned info points
    // at the offending field.
    if (!new File(myNodeField.getText()).isFile()) {
      return new ValidationInfo("Specify the Node.js interpreter", myNodeField);
    }
    if (!new File(myNpmField.getText()).isFile()) {
      return new ValidationInfo("Specify the npm executable", myNpmField);
    }
    // null means both paths passed.
    return null;
  }
}
