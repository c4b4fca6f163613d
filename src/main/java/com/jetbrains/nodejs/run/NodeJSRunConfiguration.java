package com.jetbrains.nodejs.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configuration.EnvironmentVariablesComponent;
import com.intellij.execution.configurations.CommandLineState;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationInfoProvider;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.LocatableConfiguration;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.process.KillableColoredProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizable;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.net.NetUtils;
import com.jetbrains.nodejs.NodeParametersSerializationUtil;
import com.jetbrains.nodejs.RelativePathUIUtil;
import com.jetbrains.nodejs.debug.NodeJSDebuggableConfiguration;
import com.jetbrains.nodejs.debug.NodeJSFileFinder;
import com.jetbrains.nodejs.settings.NodeSettings;
import com.jetbrains.nodejs.settings.NodeSettingsUtil;

import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeJSRunConfiguration extends RunConfigurationBase implements NodeJSDebuggableConfiguration, LocatableConfiguration {
  private static final String PATH_TO_NODE = "path-to-node";
  private static final String NODE_PARAMETERS = "node-parameters";
  private static final String PATH_TO_JS_FILE = "path-to-js-file";
  private static final String APPLICATION_PARAMETERS = "application-parameters";
  private static final String APPLICATION_WORKING_DIR = "working-dir";
  private static final String PASS_PARENT_ENVS = "pass-parent-envs";
  private static final String DEFAULT_PATH_TO_NODE = "";
  private static final String DEFAULT_PATH_TO_JS_FILE = "";
  private static final String DEFAULT_PARAMETERS = "";
  private static final String DEFAULT_NODE_PARAMETERS = "";
  private static final boolean DEFAULT_PASS_PARENT_ENVS = true;

  @NotNull private String pathToNode = DEFAULT_PATH_TO_NODE;
  @NotNull private String pathToJSFile = DEFAULT_PATH_TO_JS_FILE;
  @NotNull private String applicationParameters = DEFAULT_PARAMETERS;
  @NotNull private String nodeParameters = DEFAULT_NODE_PARAMETERS;
  @NotNull private String workingDir;
  private boolean myDefault = false;
  @NotNull private Map<String, String> myEnvs = new HashMap<String, String>();
  @NotNull private Map<Class, Object> myExternalParameters = new HashMap<Class, Object>();
  private boolean myPassParentEnvs = DEFAULT_PASS_PARENT_ENVS;
  @Nullable private String pathToNodeLastChecked;
  @Nullable private String pathToNodeProblem;

  protected NodeJSRunConfiguration(Project project, ConfigurationFactory factory, String name) {
    super(project, factory, name);
    myDefault = true;
    workingDir = StringUtil.notNullize(project.getBasePath());
  }

  @NotNull
  private static String getSpecifiedNodePath() {
    NodeSettings settings = NodeSettingsUtil.getSettings();
    return settings.getInterpreterPath();
  }

  @NotNull
  public String getPathToJSFile() {
    return pathToJSFile;
  }

  @NotNull
  public String getWorkingDir() {
    return workingDir;
  }

  @Override
  public RunConfiguration clone() {
    NodeJSRunConfiguration clone = (NodeJSRunConfiguration)super.clone();
    clone.myDefault = false;
    if (pathToNode.isEmpty()) {
      clone.setPathToNode(getSpecifiedNodePath());
    }
    clone.myEnvs = new HashMap<String, String>(myEnvs);
    clone.myExternalParameters = new HashMap<Class, Object>();
    for (NodeJSRunConfigurationParametersProvider parameterProvider : Extensions.getExtensions(NodeJSRunConfigurationParametersProvider.EP_NAME)) {
      Object value = myExternalParameters.get(parameterProvider.getClass());
      value = parameterProvider.cloneValue(value);
      clone.myExternalParameters.put(parameterProvider.getClass(), value);
    }
    return clone;
  }

  @Override
  public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return new NodeJSRunConfigurationSettings(getProject());
  }

  @Override
  public JDOMExternalizable createRunnerSettings(ConfigurationInfoProvider provider) {
    return null;
  }

  @Override
  public SettingsEditor<JDOMExternalizable> getRunnerSettingsEditor(ProgramRunner runner) {
    return null;
  }
  @Override
  public String getHost() {
    return "127.0.0.1";
  }

  @Override
  public int computeDebugPort() throws ExecutionException {
    try {
      return NetUtils.findAvailableSocketPort();
    } catch (IOException e) {
      throw new ExecutionException("Cannot find available port", e);
    }
  }

  @NotNull
  @Override
  public NodeJSFileFinder createFileFinder() {
    return new NodeJSFileFinder();
  }

  @Override
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) throws ExecutionException {
    return createState(environment, -1);
  }

  private void setPathToNode(@NotNull String pathToNode) {
    this.pathToNode = pathToNode;
  }

  public void setPathToJSFile(@NotNull String pathToJSFile) {
    this.pathToJSFile = pathToJSFile;
  }

  @Override
  public RunProfileState createState(ExecutionEnvironment environment, final int debugPort) {
    CommandLineState state = new CommandLineState(environment) {
      @NotNull
      @Override
      protected ProcessHandler startProcess() throws ExecutionException {
        final GeneralCommandLine commandLine = new GeneralCommandLine();

        if (!StringUtil.isEmpty(workingDir)) {
          commandLine.setWorkDirectory(workingDir);
        }
        else {
          String basePath = getProject().getBasePath();
          if (basePath != null) {
            commandLine.setWorkDirectory(basePath);
          }
        }
        commandLine.setExePath(pathToNode);
        if (debugPort != -1) {
          commandLine.addParameter("--debug-brk=" + debugPort);
        }

        boolean shouldAddNodeParameters = true;
        for (NodeJSRunConfigurationParametersProvider parameterProvider : Extensions.getExtensions(NodeJSRunConfigurationParametersProvider.EP_NAME)) {
          Object parameterValue = myExternalParameters.get(parameterProvider.getClass());
          parameterProvider.processCommandLine(commandLine, parameterValue);
          if (parameterProvider.changeExecutableCommand(parameterValue)) {
            shouldAddNodeParameters = false;
          }
        }

        if (shouldAddNodeParameters && !StringUtil.isEmpty(nodeParameters)) {
          commandLine.addParameters(ParametersList.parse(nodeParameters));
        }
        commandLine.addParameters(pathToJSFile);

        if (!StringUtil.isEmpty(applicationParameters)) {
          commandLine.addParameters(ParametersList.parse(applicationParameters));
        }

        commandLine.setEnvParams(myEnvs);
        commandLine.setPassParentEnvs(myPassParentEnvs);

        KillableColoredProcessHandler processHandler = new KillableColoredProcessHandler(commandLine.createProcess(), commandLine.getCommandLineString()
                                                                                         ) {
          @Override
          protected boolean shouldDestroyProcessRecursively() {
            return true;
          }
        };
        ProcessTerminatedListener.attach(processHandler);
        return processHandler;
      }
    };
    state.setConsoleBuilder(TextConsoleBuilderFactory.getInstance().createBuilder(getProject()));
    state.getConsoleBuilder().addFilter(new NodeJSStacktraceFilter(getProject()));
    return state;
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    boolean shouldCheckNodePath = true;
    for (NodeJSRunConfigurationParametersProvider parameterProvider : Extensions.getExtensions(NodeJSRunConfigurationParametersProvider.EP_NAME)) {
      Object parameterValue = myExternalParameters.get(parameterProvider.getClass());
      parameterProvider.checkConfiguration(parameterValue);
      if (parameterProvider.changeExecutableCommand(parameterValue)) {
        shouldCheckNodePath = false;
      }
    }

    if (shouldCheckNodePath) {
      if (pathToNode != pathToNodeLastChecked) {
        pathToNodeProblem = checkNodePath(pathToNode);
        pathToNodeLastChecked = pathToNode;
      }

      if (pathToNodeProblem != null) {
        throw new RuntimeConfigurationError(pathToNodeProblem);
      }
    }

    File workingDir = new File(this.workingDir);
    if (workingDir.isAbsolute() && workingDir.isDirectory()) {
      boolean ok = false;

      File jsFile = new File(pathToJSFile);
      if (jsFile.isAbsolute() && jsFile.isFile()) {
        ok = true;
      }
      else {
        jsFile = new File(workingDir, pathToJSFile);
        if (jsFile.isFile()) {
          ok = true;
        }
      }

      if (!ok) {
        throw new RuntimeConfigurationError("Please specify path to App JS File correctly.");
      }
    }
    else {
      throw new RuntimeConfigurationError("Please specify working directory correctly.");
    }
  }

  public boolean isGeneratedName() {
    String name = getName();
    if (name == null) {
      return false;
    }
    if (Comparing.equal("Unnamed", name)) {
      return true;
    }
    final String prefix = "Unnamed (";
    final String suffix = ")";
    if (name.startsWith(prefix) && name.endsWith(suffix)) {
      name = name.substring(prefix.length(), name.length() - suffix.length());
      try {
        Integer.parseInt(name);
      }
      catch (Exception e) {
        return false;
      }
      return true;
    }
    return Comparing.equal(name, suggestedName());
  }

  @NotNull
  public String suggestedName() {
    return generateName(pathToJSFile);
  }

  @NotNull
  static String generateName(String pathToJSFile) {
    if (pathToJSFile != null) {
      pathToJSFile = pathToJSFile.trim();
      int slashInd = Math.max(pathToJSFile.lastIndexOf('/'), pathToJSFile.lastIndexOf('\\'));
      String name = pathToJSFile.substring(slashInd + 1);
      if (name.contains(".") && name.length() > 1) {
        return name;
      }
    }
    return "Unnamed";
  }

  @Nullable
  private static String checkNodePath(String pathToNode) {
    if (StringUtil.isEmpty(pathToNode)) {
      return "Path to Node executable is empty";
    }
    File file = new File(pathToNode);
    if (!file.exists() || !file.isFile()) {
      return "Path to Node is not correct";
    }
    return null;
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    super.readExternal(element);

    final String pathToNode = NodeParametersSerializationUtil.readNodePathFromAttribute(element, PATH_TO_NODE);
    setPathToNode(pathToNode);

    String savedPathToJsFile = getAttrValue(element, PATH_TO_JS_FILE);
    if (savedPathToJsFile != null) {
      pathToJSFile = FileUtil.toSystemDependentName(savedPathToJsFile);
    }

    String savedApplicationParameters = getAttrValue(element, APPLICATION_PARAMETERS);
    if (savedApplicationParameters != null) {
      applicationParameters = savedApplicationParameters;
    }

    String savedNodeParameters = getAttrValue(element, NODE_PARAMETERS);
    if (savedNodeParameters != null) {
      nodeParameters = savedNodeParameters;
    }

    final String savedApplicationWorkingDir = getAttrValue(element, APPLICATION_WORKING_DIR);
    if (savedApplicationWorkingDir != null) {
      workingDir = FileUtil.toSystemDependentName(savedApplicationWorkingDir);
    }
    else {
      workingDir = StringUtil.notNullize(getProject().getBasePath());
    }

    EnvironmentVariablesComponent.readExternal(element, myEnvs);

    final String savedPassParentEnvs = getAttrValue(element, PASS_PARENT_ENVS);
    if (savedPassParentEnvs != null) {
      myPassParentEnvs = Boolean.parseBoolean(savedPassParentEnvs);
    }

    for (NodeJSRunConfigurationParametersProvider parameterProvider : Extensions.getExtensions(NodeJSRunConfigurationParametersProvider.EP_NAME)) {
      Object parameterValue = parameterProvider.readExternal(element);
      myExternalParameters.put(parameterProvider.getClass(), parameterValue);
    }
  }

  @Nullable
  private static String getAttrValue(Element element, String attrKey) {
    Attribute attribute = element.getAttribute(attrKey);
    return attribute != null ? attribute.getValue() : null;
  }

  @Override
  public void writeExternal(Element element) throws WriteExternalException {
    super.writeExternal(element);

    if (!pathToNode.equals(DEFAULT_PATH_TO_NODE)) {
      NodeParametersSerializationUtil.writeNodePathToAttribute(element, PATH_TO_NODE, pathToNode);
    }
    if (!pathToJSFile.equals(DEFAULT_PATH_TO_JS_FILE)) {
      element.setAttribute(PATH_TO_JS_FILE, FileUtil.toSystemIndependentName(pathToJSFile));
    }
    if (!applicationParameters.equals(DEFAULT_PARAMETERS)) {
      element.setAttribute(APPLICATION_PARAMETERS, applicationParameters);
    }
    if (!nodeParameters.equals(DEFAULT_NODE_PARAMETERS)) {
      element.setAttribute(NODE_PARAMETERS, nodeParameters);
    }
    element.setAttribute(APPLICATION_WORKING_DIR, FileUtil.toSystemIndependentName(workingDir));
    if (!myEnvs.equals(Collections.emptyMap())) {
      EnvironmentVariablesComponent.writeExternal(element, myEnvs);
    }
    if (myPassParentEnvs != DEFAULT_PASS_PARENT_ENVS) {
      element.setAttribute(PASS_PARENT_ENVS, Boolean.toString(myPassParentEnvs));
    }

    for (NodeJSRunConfigurationParametersProvider parameterProvider : Extensions.getExtensions(NodeJSRunConfigurationParametersProvider.EP_NAME)) {
      Object parameterValue = myExternalParameters.get(parameterProvider.getClass());
      if (parameterValue != null) {
        parameterProvider.writeExternal(element, parameterValue);
      }
    }
  }

  @Override
  public Object getExternalParameters(Class clazz) {
    return myExternalParameters.get(clazz);
  }

  private static class NodeJSRunConfigurationSettings extends SettingsEditor<NodeJSRunConfiguration> {
    private JPanel panel;
    private TextFieldWithBrowseButton pathToJSFile;
    private TextFieldWithBrowseButton workingDir;
    private TextFieldWithBrowseButton pathToNode;
    private RawCommandLineEditor applicationParametersTextField;
    private RawCommandLineEditor nodeParameters;
    private EnvironmentVariablesComponent myEnvVariablesComponent;
    private final Project myProject;
    private String myOldNodePath;
    private JPanel parametersPanel;
    private Map<Class, JComponent> externalParameterEditors;

    NodeJSRunConfigurationSettings(Project project) {
      myProject = project;
      $$$setupUI$$$();
    }

    private synchronized Map<Class, JComponent> getExternalParameterEditors() {
      if (externalParameterEditors == null) {
        externalParameterEditors = new HashMap<Class, JComponent>();
      }
      return externalParameterEditors;
    }

    @Override
    protected void resetEditorFrom(NodeJSRunConfiguration configuration) {
      String nodePath = configuration.pathToNode;
      if (configuration.myDefault) {
        myOldNodePath = nodePath;
        if (nodePath.isEmpty()) {
          nodePath = getSpecifiedNodePath();
        }
      }
      pathToNode.getTextField().setText(nodePath);
      workingDir.getTextField().setText(configuration.workingDir);
      pathToJSFile.getTextField().setText(configuration.pathToJSFile);
      applicationParametersTextField.setText(configuration.applicationParameters);
      nodeParameters.setText(configuration.nodeParameters);
      myEnvVariablesComponent.setEnvs(configuration.myEnvs);
      myEnvVariablesComponent.setPassParentEnvs(configuration.myPassParentEnvs);

      for (NodeJSRunConfigurationParametersProvider parameterProvider : Extensions.getExtensions(NodeJSRunConfigurationParametersProvider.EP_NAME)) {
        JComponent parameterEditor = getExternalParameterEditors().get(parameterProvider.getClass());
        Object parameterValue = configuration.myExternalParameters.get(parameterProvider.getClass());
        parameterProvider.reset(parameterEditor, parameterValue);
      }
    }

    @Override
    protected void applyEditorTo(NodeJSRunConfiguration configuration) throws ConfigurationException {
      String nodePath = StringUtil.notNullize(pathToNode.getTextField().getText());
      if (configuration.myDefault && nodePath.equals(myOldNodePath)) {
        if (getSpecifiedNodePath().isEmpty()) {
          nodePath = "";
        }
      }
      configuration.setPathToNode(nodePath);
      configuration.pathToJSFile = StringUtil.notNullize(pathToJSFile.getTextField().getText());
      configuration.workingDir = StringUtil.notNullize(workingDir.getTextField().getText());
      configuration.applicationParameters = applicationParametersTextField.getText();
      configuration.nodeParameters = nodeParameters.getText();
      configuration.myEnvs.clear();
      configuration.myEnvs.putAll(myEnvVariablesComponent.getEnvs());
      configuration.myPassParentEnvs = myEnvVariablesComponent.isPassParentEnvs();

      for (NodeJSRunConfigurationParametersProvider parameterProvider : Extensions.getExtensions(NodeJSRunConfigurationParametersProvider.EP_NAME)) {
        JComponent parameterEditor = getExternalParameterEditors().get(parameterProvider.getClass());
        Object parameterValue = parameterProvider.getValue(parameterEditor);
        configuration.myExternalParameters.put(parameterProvider.getClass(), parameterValue);
      }
    }

    @Override
    @NotNull
    protected JComponent createEditor() {
      return panel;
    }

    @Override
    protected void disposeEditor() {
    }

    private void createUIComponents() {
      pathToNode = createPathToNode(myProject, this);
      workingDir = createWorkingDirectory(myProject, this);
      pathToJSFile = createPathToJsFile(myProject, workingDir.getTextField());
      parametersPanel = createParametersPanel();
    }

    @NotNull
    private JPanel createParametersPanel() {
      JPanel parametersPanel = new JPanel(new GridLayout(0, 1));
      for (NodeJSRunConfigurationParametersProvider parameterProvider : Extensions.getExtensions(NodeJSRunConfigurationParametersProvider.EP_NAME)) {
        JComponent parameterEditor = parameterProvider.getParameterEditorComponent(myProject);
        getExternalParameterEditors().put(parameterProvider.getClass(), parameterEditor);
        parametersPanel.add(parameterEditor);
      }
      return parametersPanel;
    }

    @NotNull
    private static TextFieldWithBrowseButton createPathToNode(@NotNull final Project project, @NotNull final Disposable parent) {
      TextFieldWithBrowseButton pathToNode = new TextFieldWithBrowseButton();
      FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor();
      pathToNode.addBrowseFolderListener(null, null, project, descriptor, TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
      FileChooserFactory.getInstance().installFileCompletion(pathToNode.getTextField(), descriptor, false, parent);
      return pathToNode;
    }

    @NotNull
    private static TextFieldWithBrowseButton createWorkingDirectory(@NotNull final Project project, @NotNull final Disposable parent) {
      TextFieldWithBrowseButton workingDir = new TextFieldWithBrowseButton();
      FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
      workingDir.addBrowseFolderListener(null, null, project, descriptor, TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
      FileChooserFactory.getInstance().installFileCompletion(workingDir.getTextField(), descriptor, false, parent);
      return workingDir;
    }

    @NotNull
    private static TextFieldWithBrowseButton createPathToJsFile(@NotNull final Project project, @NotNull JTextField workingDir) {
      FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor();
      TextFieldWithBrowseButton pathToJSFile = RelativePathUIUtil.createRelativePathTextFieldAndTrackBaseDirChanges(descriptor, workingDir.getDocument());
      pathToJSFile.addBrowseFolderListener(null, null, project, descriptor, TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
      return pathToJSFile;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
      createUIComponents();
      panel = new JPanel();
      panel.setLayout(new GridLayoutManager(8, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
      final JLabel label1 = new JLabel();
      label1.setText("Path to Node:");
      label1.setDisplayedMnemonic('N');
      label1.setDisplayedMnemonicIndex(8);
      panel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      final JLabel label2 = new JLabel();
      label2.setText("Path to Node App JS File:");
      label2.setDisplayedMnemonic('F');
      label2.setDisplayedMnemonicIndex(20);
      panel.add(label2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      final JLabel label3 = new JLabel();
      label3.setText("Application Parameters:");
      label3.setDisplayedMnemonic('P');
      label3.setDisplayedMnemonicIndex(12);
      panel.add(label3, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      final JLabel label4 = new JLabel();
      label4.setText("Node Parameters:");
      label4.setDisplayedMnemonic('P');
      label4.setDisplayedMnemonicIndex(5);
      panel.add(label4, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      myEnvVariablesComponent = new EnvironmentVariablesComponent();
      myEnvVariablesComponent.setLabelLocation("West");
      panel.add(myEnvVariablesComponent, new GridConstraints(5, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
      final Spacer spacer1 = new Spacer();
      panel.add(spacer1, new GridConstraints(7, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
      panel.add(parametersPanel, new GridConstraints(6, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
      panel.add(pathToJSFile, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      final JLabel label5 = new JLabel();
      label5.setText("Working Directory:");
      label5.setDisplayedMnemonic('D');
      label5.setDisplayedMnemonicIndex(8);
      panel.add(label5, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      panel.add(workingDir, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      nodeParameters = new RawCommandLineEditor();
      nodeParameters.setDialogCaption("Node Parameters");
      panel.add(nodeParameters, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      applicationParametersTextField = new RawCommandLineEditor();
      applicationParametersTextField.setDialogCaption("Application Parameters");
      panel.add(applicationParametersTextField, new GridConstraints(4, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      panel.add(pathToNode, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      myEnvVariablesComponent.setAnchor(label2);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
      return panel;
    }
  }
}
