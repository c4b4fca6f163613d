/*
 * The Node.js settings page. It edits the application-wide interpreter path held by NodeSettings
 * and shows whether core-module sources are attached for the project. createComponent builds the
 * widgets, and the platform then calls reset, isModified, apply and finally disposeUIResources.
 * "Configure..." runs the interpreter typed in the field with --version and, on success, opens
 * SetupNodeCoreSourcesDialog for that version and path, then refreshes the label. The widget
 * fields are set only between createComponent and disposeUIResources.
 */
package com.jetbrains.nodejs.settings;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.jetbrains.nodejs.boilerplate.BoilerplateUiUtils;
import com.jetbrains.nodejs.library.NodeCoreModulesManager;
import com.jetbrains.nodejs.settings.coreModules.SetupNodeCoreSourcesDialog;
import com.jetbrains.nodejs.util.NodeUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.StandardCharsets;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Node.js settings page: the interpreter path and the sources of the core modules.
 */
public class NodeSettingsConfigurable implements Configurable {
  /**
   * Failures to read the version are logged at info level; the user sees only the error dialog.
   */
  private static final Logger LOG = Logger.getInstance(NodeSettingsConfigurable.class);

  @NotNull private final Project myProject;
  /**
   * Created in createComponent and cleared in disposeUIResources; the other overrides use it only
   * in between.
   */
  private TextFieldWithBrowseButton myInterpreterField;
  private JLabel myCoreModulesLabel;

  public NodeSettingsConfigurable(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public String getDisplayName() {
    return "Node.js";
  }

  @Override
  public JComponent createComponent() {
    myInterpreterField = new TextFieldWithBrowseButton();
    // The chooser picks one file, jars excluded, and its path replaces the whole text.
    myInterpreterField.addBrowseFolderListener("Select Node.js Interpreter", null, myProject,
                                               FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor(),
                                               TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
    myCoreModulesLabel = new JLabel();
    JButton configureButton = new JButton("Configure...");
    configureButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        configureCoreModules();
      }
    });
    // Two rows: the interpreter field, then the core-modules status with its button, 10 pixels
    // apart.
    return NodeUiUtil.newVerticalPanelOfLeftAlignedChildren(
      BoilerplateUiUtils.newHorizontalPanel(0.5f, new JLabel("Node interpreter:"), Box.createHorizontalStrut(5), myInterpreterField),
      Box.createVerticalStrut(10),
      BoilerplateUiUtils.newHorizontalPanel(0.5f, myCoreModulesLabel, Box.createHorizontalStrut(5), configureButton)
    );
  }

  @Override
  public boolean isModified() {
    // Compared with the resolved path, not the stored text, so a field showing the node found on
    // PATH counts as unchanged.
    return !myInterpreterField.getText().equals(NodeSettingsUtil.getSettings().getInterpreterPath());
  }

  @Override
  public void apply() {
    NodeSettingsUtil.getSettings().setInterpreterPath(myInterpreterField.getText());
    // Showing the resolved value keeps isModified false after apply. Example: an empty field
    // stores "", the field then shows /usr/bin/node from PATH, and that equals getInterpreterPath.
    myInterpreterField.setText(NodeSettingsUtil.getSettings().getInterpreterPath());
  }

  @Override
  public void reset() {
    myInterpreterField.setText(NodeSettingsUtil.getSettings().getInterpreterPath());
    // The label is refreshed here, since createComponent leaves it empty.
    updateCoreModulesLabel();
  }

  @Override
  public void disposeUIResources() {
    // Dropping the widgets lets them be collected; createComponent must run again before any other
    // override.
    myInterpreterField = null;
    myCoreModulesLabel = null;
  }

  private void updateCoreModulesLabel() {
    // Asked afresh each time, so the label follows changes made by the dialog.
    boolean attached = ServiceManager.getService(myProject, NodeCoreModulesManager.class).isCoreModulesAttached();
    myCoreModulesLabel.setText("Sources of Node.js core modules are " + (attached ? "attached" : "not attached"));
  }

  private void configureCoreModules() {
    // The field's text is used, so an unsaved interpreter can be tried before apply.
    String interpreterPath = myInterpreterField.getText();
    String version = getNodeVersion(interpreterPath);
    if (version == null) {
      Messages.showErrorDialog(myProject, "Can't get the version of the Node.js interpreter '" + interpreterPath + "'.", "Node.js");
      return;
    }
    new SetupNodeCoreSourcesDialog(myProject, version, interpreterPath).show();
    // Runs after show returns, so the label reflects whatever the dialog changed.
    updateCoreModulesLabel();
  }

  /**
   * The output of {@code <node> --version}, e.g. v20.19.0, or null when the interpreter can't be run.
   */
  @Nullable
  private static String getNodeVersion(@NotNull String interpreterPath) {
    GeneralCommandLine commandLine = new GeneralCommandLine();
    commandLine.setExePath(interpreterPath);
    commandLine.addParameter("--version");
    try {
      // runProcess waits for node to exit and collects its output, decoded as UTF-8.
      ProcessOutput output = new CapturingProcessHandler(commandLine.createProcess(), StandardCharsets.UTF_8).runProcess();
      String version = output.getStdout().trim();
      // Both are required: exit code 0 and non-empty standard output. An interpreter that prints
      // nothing counts as a failure.
      if (output.getExitCode() == 0 && !version.isEmpty()) {
        return version;
      }
      // Failed runs are logged with their exit code and standard error, then the method returns
      // null.
      LOG.info(commandLine.getCommandLineString() + " exited with " + output.getExitCode() + ": " + output.getStderr());
    }
    catch (ExecutionException e) {
      // Thrown when the process can't be started at all, e.g. for a missing file.
      LOG.info("Can't run " + commandLine.getCommandLineString(), e);
    }
    return null;
  }
}
