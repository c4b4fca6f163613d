/*
 * Runs the Express project generator end to end with a real node from PATH but a fake npm and a
 * fake express, both Node.js scripts that append their arguments to a log file. The log lines show
 * which commands the generator ran, in what order, and with which interpreter and PATH. Other
 * tests cover the settings peer's defaults and validation and how PATH is rebuilt.
 */
package com.jetbrains.nodejs.boilerplate.express;

import com.google.common.base.Charsets;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.io.Files;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.jetbrains.nodejs.settings.NodeSettingsUtil;
import com.jetbrains.nodejs.util.EnvironmentVariableUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class ExpressProjectGeneratorTest {
  /**
   * Looked up once when the class loads. With no node on PATH, the class fails to initialise and
   * every test fails.
   */
  private static final File NODE = findNode();
  private final ExpressProjectGenerator myGenerator = new ExpressProjectGenerator();

  private static File findNode() {
    for (File dir : EnvironmentVariableUtils.fetchDirsFromPathEnvVariable()) {
      if (new File(dir, "node").isFile()) return new File(dir, "node");
    }
    throw new AssertionError("no node on PATH");
  }

  /** Runs generateProject with a fake npm that installs an express of the given version; returns the log. */
  private List<String> generate(String version, boolean withBin, ExpressProjectSettings settings, File root) throws Exception {
    File log = new File(root, "log");
    File express = new File(root, "express.js");
    // The fake express records its flags and creates app.js in the folder it runs in, so app.js
    // exists only if express was run.
    Files.asCharSink(express, Charsets.UTF_8).write(
      "var fs = require('fs');\nfs.appendFileSync('" + log + "', 'express ' + process.argv.slice(2).join(' ') + '\\n');\n" +
      "fs.writeFileSync('app.js', '');\n");
    // The fake npm logs its arguments, the node running it and the first PATH entry. On "install
    // express" it creates the package with the given version and, when withBin is true, copies the
    // fake express in as bin/express.
    Files.asCharSink(settings.getNpmExeFile(), Charsets.UTF_8).write(
      "#!/usr/bin/env node\nvar fs = require('fs'), a = process.argv.slice(2).join(' ');\n" +
      "fs.appendFileSync('" + log + "', 'npm ' + a + ' ' + process.execPath + ' ' + process.env.PATH.split(':')[0] + '\\n');\n" +
      "if (a == 'install express') {\n  fs.mkdirSync('node_modules/express/bin', {recursive: true});\n" +
      "  fs.writeFileSync('node_modules/express/package.json', '{\"version\": \"" + version + "\"}');\n" +
      (withBin ? "  fs.copyFileSync('" + express + "', 'node_modules/express/bin/express');\n" : "") + "}\n");
    File dir = new File(root, "app");
    // mkdir fails if app already exists, so each call needs a fresh root.
    assertTrue(dir.mkdir());
    Project project = ProjectManager.getInstance().loadAndOpenProject(dir.getPath());
    try {
      myGenerator.generateProject(project, LocalFileSystem.getInstance().findFileByIoFile(dir), settings,
                                  ModuleManager.getInstance(project).getModules()[0]);
    }
    finally {
      // The project is closed even when generation throws.
      ProjectManager.getInstance().closeProject(project);
    }
    assertEquals(withBin, new File(dir, "app.js").isFile());
    return Files.readLines(log, Charsets.UTF_8);
  }

  private static ExpressProjectSettings settings(File root, ExpressTemplateEngine template, ExpressStylesheetEngine css) {
    return new ExpressProjectSettings(NODE, new File(root, "npm"), template, css, true);
  }

  @Test
  public void generatesWithFlagsOfInstalledVersion() throws Exception {
    File root = FileUtil.createTempDirectory("expr", "");
    // The generator must run npm with this node and put node's folder first on PATH, and the fake
    // npm logs both after its arguments.
    String npmSuffix = " " + NODE.getCanonicalPath() + " " + NODE.getParent();
    // For version 2.5.8 the log reads: npm install express, then express with --css stylus
    // --template ejs, then a plain npm install.
    assertEquals(Lists.newArrayList("npm install express" + npmSuffix, "express -s --css stylus --template ejs",
                                    "npm install" + npmSuffix),
                 generate("2.5.8", true, settings(root, ExpressTemplateEngine.EJS, ExpressStylesheetEngine.STYLUS), root));
    root = FileUtil.createTempDirectory("expr", "");
    // From 3.0.0 the template becomes a bare flag such as --jshtml; only the express line, index
    // 1, is checked.
    assertEquals("express -s --css stylus --jshtml",
                 generate("3.0.0", true, settings(root, ExpressTemplateEngine.JSHTML, ExpressStylesheetEngine.STYLUS), root).get(1));
    root = FileUtil.createTempDirectory("expr", "");
    // With plain CSS, no --css flag is passed.
    assertEquals("express -s --ejs",
                 generate("4.1.2", true, settings(root, ExpressTemplateEngine.EJS, ExpressStylesheetEngine.PLAIN_CSS), root).get(1));
  }

  @Test
  public void generatorWithoutBinExpressFails() throws Exception {
    File root = FileUtil.createTempDirectory("expr", "");
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setErr(new PrintStream(out, true));
    List<String> log;
    try {
      log = generate("3.0.0", false, settings(root, ExpressTemplateEngine.JADE, ExpressStylesheetEngine.PLAIN_CSS), root);
    }
    finally {
      System.setErr(err);
    }
    // Only the npm install express line appears. Without bin/express the generator runs neither
    // express nor the second npm install, and it reports the path it expected on standard error.
    assertEquals(1, log.size());
    assertTrue(out.toString(), out.toString().contains(
      "Create Express Project: Error creating Node.js Express App. Wrong express generator: " + root + "/app/node_modules/express/bin/express"));
  }

  @Test
  public void peerDefaultsAndValidation() throws Exception {
    File dir = FileUtil.createTempDirectory("expr", "");
    File node = new File(dir, "node");
    File npm = new File(dir, "npm");
    assertTrue(node.createNewFile() && npm.createNewFile());
    String old = NodeSettingsUtil.getSettings().getInterpreterPath();
    try {
      NodeSettingsUtil.getSettings().setInterpreterPath(node.getPath());
      ExpressProjectSettings settings = myGenerator.createPeer().getSettings();
      // The npm default sits beside the chosen interpreter, and the template default is JADE.
      assertEquals(npm, settings.getNpmExeFile());
      assertEquals(ExpressTemplateEngine.JADE, settings.getTemplateEngine());
      assertNull(myGenerator.createPeer().validate());
      assertTrue(npm.delete());
      // With npm deleted, validation names npm. With the interpreter path set to a folder, it
      // names the interpreter.
      assertEquals("Specify the npm executable", myGenerator.createPeer().validate().message);
      NodeSettingsUtil.getSettings().setInterpreterPath(dir.getPath());
      assertEquals("Specify the Node.js interpreter", myGenerator.createPeer().validate().message);
    }
    finally {
      // The old application-wide path is restored whatever the assertions do.
      NodeSettingsUtil.getSettings().setInterpreterPath(old);
    }
  }

  @Test
  public void fixedPathPutsGivenDirsFirstThenPathInOrder() {
    List<String> dirs = Splitter.on(File.pathSeparatorChar).splitToList(EnvironmentVariableUtils.getFixedPath("/given"));
    List<String> path = Lists.newArrayList(Sets.newLinkedHashSet(
      Splitter.on(File.pathSeparatorChar).omitEmptyStrings().split(System.getenv("PATH"))));
    path.remove("/given");
    assertEquals("/given", dirs.get(0));
    // PATH is split, duplicates are dropped while keeping first occurrences, and /given is
    // removed. The rest must follow /given in that order.
    assertEquals(path, dirs.subList(1, path.size() + 1));
  }
}
