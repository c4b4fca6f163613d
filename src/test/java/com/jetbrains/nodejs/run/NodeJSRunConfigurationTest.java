/*
 * Exercises the Node.js run configuration against a real node binary found on PATH: creation from
 * the template, the settings editor, validation messages, XML persistence, running the app and
 * linking its stack frames, the debug state and name suggestion. setUp writes app.js and a sub
 * folder, registers the first PATH node as the interpreter, opens the folder as a project and
 * creates configuration x from the Node.js type's first factory. app.js prints its exec arguments,
 * program arguments, environment variable names and working directory joined by '|', then one
 * stack line, and exits with code 3. Helpers drive the editor through its Swing fields, found by
 * type and index.
 */
package com.jetbrains.nodejs.run;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.intellij.execution.Executor;
import com.intellij.execution.configuration.EnvironmentVariablesComponent;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.ui.RawCommandLineEditor;
import com.jetbrains.nodejs.icons.NodeJSIcons;
import com.jetbrains.nodejs.settings.NodeSettingsUtil;
import com.jetbrains.nodejs.util.EnvironmentVariableUtils;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class NodeJSRunConfigurationTest {
  private File myDir;
  private String myApp;
  private String mySub;
  /**
   * Path of the first file named node in a PATH directory; stays null when no directory has one.
   */
  private String myNode;
  private Project myProject;
  private ConfigurationType myType;
  /**
   * The template stores no node path itself, yet configurations created from it are expected to
   * carry the settings interpreter.
   */
  private RunConfiguration myTemplate;
  private NodeJSRunConfiguration myConfiguration;

  @Before
  public void setUp() throws Exception {
    // Canonical form, so that paths built from myDir compare equal to the paths node prints for
    // its working directory and stack frames.
    myDir = FileUtil.createTempDirectory("run", null).getCanonicalFile();
    myApp = new File(myDir, "app.js").getPath();
    mySub = new File(myDir, "sub").getPath();
    new File(mySub).mkdir();
    Files.asCharSink(new File(myApp), StandardCharsets.UTF_8).write(
      "console.log(process.execArgv + '|' + process.argv.slice(2) + '|' + Object.keys(process.env) + '|' + process.cwd());\n" +
      "console.log(new Error().stack.split('\\n')[1]);\nprocess.exit(3);\n");
    // Directories are tried in PATH order, and only the first match is kept.
    for (File dir : EnvironmentVariableUtils.fetchDirsFromPathEnvVariable()) {
      if (myNode == null && new File(dir, "node").isFile()) myNode = new File(dir, "node").getPath();
    }
    NodeSettingsUtil.getSettings().setInterpreterPath(myNode);
    myProject = ProjectManager.getInstance().loadAndOpenProject(myDir.getPath());
    for (ConfigurationType type : Extensions.getExtensions(ConfigurationType.CONFIGURATION_TYPE_EP)) {
      // If several types share this display name, the last one wins. If none does, myType stays
      // null and the next line throws.
      if ("Node.js".equals(type.getDisplayName())) myType = type;
    }
    ConfigurationFactory factory = myType.getConfigurationFactories()[0];
    myTemplate = factory.createTemplateConfiguration(myProject);
    myConfiguration = (NodeJSRunConfiguration)factory.createConfiguration("x", myTemplate);
  }

  @After
  public void tearDown() {
    ProjectManager.getInstance().closeProject(myProject);
    FileUtil.delete(myDir);
  }

  @Test
  public void createsFromTemplateTakingNodeSettingsInterpreter() throws Exception {
    assertSame(NodeJSIcons.NODE_JS_ICON, myType.getIcon());
    assertEquals("x", myConfiguration.getName());
    // getAttribute rather than getAttributeValue, so the check is that the attribute is absent
    // altogether.
    assertNull(write(myTemplate).getAttribute("path-to-node"));
    assertEquals(myNode, write(myConfiguration).getAttributeValue("path-to-node"));
  }

  @Test
  public void editorResetsFromAndAppliesTo() throws Exception {
    myConfiguration.setPathToJSFile(myApp);
    SettingsEditor<NodeJSRunConfiguration> editor = editor(myConfiguration);
    List<Component> f = fields(editor);
    // The JS file field shows the path relative to the working directory, so app.js inside myDir
    // reads as app.js.
    assertEquals("app.js", text(f.get(1)));
    assertEquals(myDir.getPath(), text(f.get(2)));
    assertEquals(myNode, text(f.get(5)));
    // app.js is not under sub, so the field switches to the absolute path. Setting the working
    // directory back makes it relative again.
    setText(f.get(2), mySub);
    assertEquals(myApp, text(f.get(1)));
    setText(f.get(2), myDir.getPath());
    assertEquals("app.js", text(f.get(1)));
    editAll(myConfiguration);
    Element e = write(myConfiguration);
    assertEquals(myApp, e.getAttributeValue("path-to-js-file"));
    assertEquals(mySub, e.getAttributeValue("working-dir"));
    assertEquals("--stack-trace-limit=5 --no-warnings", e.getAttributeValue("node-parameters"));
    assertEquals("a \"b c\"", e.getAttributeValue("application-parameters"));
    assertEquals("false", e.getAttributeValue("pass-parent-envs"));
    // resetFrom reloads the editor from the saved configuration, so the envs field is parsed back
    // into the map that editAll set.
    editor.resetFrom(myConfiguration);
    assertEquals(ImmutableMap.of("FOO", "bar"), ((EnvironmentVariablesComponent)f.get(0)).getEnvs());
  }

  @Test
  public void checkReportsEachWrongPath() throws Exception {
    // ../app.js resolves from sub to the real file, so a relative JS path passes as well as an
    // absolute one.
    assertNull(check(myNode, mySub, "../app.js"));
    assertNull(check(myNode, mySub, myApp));
    assertEquals("Path to Node executable is empty", check("", mySub, myApp));
    // A directory given as the node path is rejected with a different message from an empty path.
    assertEquals("Path to Node is not correct", check(mySub, mySub, myApp));
    // A relative working directory and a file in place of a directory are both rejected.
    assertEquals("Please specify working directory correctly.", check(myNode, "sub", myApp));
    assertEquals("Please specify working directory correctly.", check(myNode, myApp, myApp));
    // app.js resolves against sub, where no such file exists.
    assertEquals("Please specify path to App JS File correctly.", check(myNode, mySub, "app.js"));
  }

  @Test
  public void keepsEveryFieldLeavingDefaultsOut() throws Exception {
    // The template writes only working-dir, which defaults to the project folder, and no child
    // elements.
    Element template = write(myTemplate);
    for (String name : new String[]{"path-to-node", "path-to-js-file", "node-parameters", "application-parameters", "pass-parent-envs"}) {
      assertNull(name, template.getAttribute(name));
    }
    assertEquals(myDir.getPath(), template.getAttributeValue("working-dir"));
    assertTrue(template.getChildren().isEmpty());
    editAll(myConfiguration);
    Element saved = write(myConfiguration);
    // The saved XML is read into a fresh configuration y, and writing y must give the same text.
    // Since the names x and y differ, this equality also shows that writeExternal leaves the name
    // out.
    RunConfiguration read = myConfiguration.getFactory().createConfiguration("y", myTemplate);
    read.readExternal(saved);
    // Creating and reading y must leave the template still without child elements.
    assertTrue(write(myTemplate).getChildren().isEmpty());
    XMLOutputter outputter = new XMLOutputter();
    assertEquals(outputter.outputString(saved), outputter.outputString(write(read)));
  }

  @Test
  public void runsNodeAndLinksStackFrames() throws Exception {
    editAll(myConfiguration);
    String out = run(myConfiguration.getState(new Executor(), env()));
    // Expected first line: exec arguments joined by commas, application arguments split with the
    // quotes honoured (a and b c), only FOO because parent envs are off, and sub as the working
    // directory.
    assertTrue(out, out.contains("--stack-trace-limit=5,--no-warnings|a,b c|FOO|" + mySub + "\n"));
    assertTrue(out, out.contains("  -> " + myApp + ":2:13"));
    assertTrue(out, out.contains("Process finished with exit code 3"));
    // A frame naming a file that does not exist gives no filter result.
    assertNull(new NodeJSStacktraceFilter(myProject).applyFilter("    at f (/no/such.js:1:2)\n", 30));
    // The folder name holds a space and parentheses, so the filter must match the whole path
    // despite them.
    File copy = new File(myDir, "copy (1)/throw.js");
    Files.createParentDirs(copy);
    Files.touch(copy);
    assertEquals(copy.getPath() + ":3:11", new NodeJSStacktraceFilter(myProject).applyFilter("    at " + copy + ":3:11\n", 99)
      .getHyperlinkInfo().toString());
  }

  @Test
  public void debugStatePassesDebugBrkPort() throws Exception {
    myConfiguration.setPathToJSFile(myApp);
    assertEquals("127.0.0.1", myConfiguration.getHost());
    assertNotNull(myConfiguration.createFileFinder());
    // The state is built for this port directly. Node uses exit code 9 for an invalid argument,
    // and the test expects that code rather than app.js's 3.
    int port = myConfiguration.computeDebugPort();
    String out = run(myConfiguration.createState(env(), port));
    assertTrue(out, out.contains("--debug-brk"));
    assertTrue(out, out.contains("Process finished with exit code 9"));
  }

  @Test
  public void suggestsNameFromJsFile() {
    // The trailing space is expected to be trimmed and the folder dropped, which gives server.js.
    myConfiguration.setPathToJSFile("lib" + File.separator + "server.js ");
    assertEquals("server.js", myConfiguration.suggestedName());
    // The name is still x, which does not count as generated.
    assertFalse(myConfiguration.isGeneratedName());
    // The suggested name, Unnamed and a numbered Unnamed all count as generated.
    for (String name : new String[]{"server.js", "Unnamed", "Unnamed (2)"}) {
      myConfiguration.setName(name);
      assertTrue(name, myConfiguration.isGeneratedName());
    }
    // A path with no file name after the slash falls back to Unnamed.
    myConfiguration.setPathToJSFile("lib/");
    assertEquals("Unnamed", myConfiguration.suggestedName());
  }

  private ExecutionEnvironment env() {
    return new ExecutionEnvironment(new Executor(), myProject);
  }

  /**
   * Swaps System.out for a buffer while the state runs, because the process output is expected
   * there. It then polls up to 100 times at 100 ms (10 s in all) for the 'Process finished' line,
   * which can arrive after waitFor returns.
   */
  private static String run(RunProfileState state) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try {
      state.execute(new Executor(), null).getProcessHandler().waitFor();
      for (int i = 0; i < 100 && !bytes.toString().contains("Process finished"); i++) Thread.sleep(100);
    }
    finally {
      // Restored in finally, even when execute throws.
      System.setOut(out);
    }
    return bytes.toString();
  }

  /**
   * Serializes into a bare configuration element, so tests can inspect the attributes and children
   * directly.
   */
  private static Element write(RunConfiguration configuration) throws Exception {
    Element element = new Element("configuration");
    configuration.writeExternal(element);
    return element;
  }

  /**
   * Sets the node path, working directory and JS file, applies them, and returns
   * checkConfiguration's message, or null when it passes. The working directory goes before the JS
   * file because changing it rewrites the JS file field's text.
   */
  private String check(String node, String workingDir, String jsFile) throws Exception {
    SettingsEditor<NodeJSRunConfiguration> editor = editor(myConfiguration);
    List<Component> f = fields(editor);
    setText(f.get(5), node);
    setText(f.get(2), workingDir);
    setText(f.get(1), jsFile);
    editor.applyTo(myConfiguration);
    try {
      myConfiguration.checkConfiguration();
      return null;
    }
    catch (RuntimeConfigurationException e) {
      return e.getMessage();
    }
  }

  private void editAll(NodeJSRunConfiguration configuration) throws Exception {
    SettingsEditor<NodeJSRunConfiguration> editor = editor(configuration);
    List<Component> f = fields(editor);
    // Same order as in check: the working directory first, so that setting it does not rewrite the
    // JS file text.
    setText(f.get(2), mySub);
    setText(f.get(1), myApp);
    setText(f.get(3), "--stack-trace-limit=5 --no-warnings");
    setText(f.get(4), "a \"b c\"");
    ((EnvironmentVariablesComponent)f.get(0)).setEnvs(ImmutableMap.of("FOO", "bar"));
    ((EnvironmentVariablesComponent)f.get(0)).setPassParentEnvs(false);
    editor.applyTo(configuration);
  }

  @SuppressWarnings("unchecked")
  private static SettingsEditor<NodeJSRunConfiguration> editor(NodeJSRunConfiguration configuration) {
    SettingsEditor<NodeJSRunConfiguration> editor = (SettingsEditor<NodeJSRunConfiguration>)configuration.getConfigurationEditor();
    // Loads the configuration into the new editor, so the fields start from its values.
    editor.resetFrom(configuration);
    return editor;
  }

  /** The editor's fields, as the form adds them: envs, JS file, working dir, node and application parameters, node path. */
  private static List<Component> fields(SettingsEditor<NodeJSRunConfiguration> editor) {
    List<Component> fields = Lists.newArrayList();
    // Only direct children of the editor's component are scanned, so the indexes hold only while
    // these fields sit at the top level of the form.
    for (Component c : ((Container)editor.getComponent()).getComponents()) {
      if (c instanceof TextFieldWithBrowseButton || c instanceof RawCommandLineEditor || c instanceof EnvironmentVariablesComponent) {
        fields.add(c);
      }
    }
    return fields;
  }

  private static String text(Component c) throws Exception {
    // The method is looked up by name on the runtime class, because the field types share getText
    // and setText by name only. A field without the method throws NoSuchMethodException.
    return (String)c.getClass().getMethod("getText").invoke(c);
  }

  private static void setText(Component c, String text) throws Exception {
    c.getClass().getMethod("setText", String.class).invoke(c, text);
  }
}
