/*
 * Checks that NodeunitSettings.Builder takes the node path from the application-wide settings and
 * the working directory from the project's folder. It must also keep the values set on it and
 * default the test type to a JS file.
 */
package com.jetbrains.nodejs.nodeunit.execution;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;
import com.jetbrains.nodejs.settings.NodeSettingsUtil;

import org.junit.Test;

import static org.junit.Assert.*;

public class NodeunitSettingsTest {
  @Test
  public void builderStartsFromNodeSettingsAndProject() throws Exception {
    String dir = FileUtil.createTempDirectory("nodeunit", "").getPath();
    Project project = ProjectManager.getInstance().loadAndOpenProject(dir);
    String old = NodeSettingsUtil.getSettings().getInterpreterPath();
    try {
      NodeSettingsUtil.getSettings().setInterpreterPath("/opt/node/bin/node");
      NodeunitSettings settings = new NodeunitSettings.Builder(project).setJsFilePath("t.js").setTest("A").setPassEnvVars(false).build();
      assertEquals("/opt/node/bin/node", settings.getNodePath());
      // The working directory equals the folder the project was opened on.
      assertEquals(dir, settings.getWorkingDirectory());
      assertEquals("t.js", settings.getJsFile());
      assertEquals("A", settings.getTestName());
      assertFalse(settings.isPassParentEnvVars());
      assertEquals(NodeunitTestType.JS_FILE, settings.getTestType());
    }
    finally {
      // The global interpreter path is restored and the project is closed even if an assertion
      // fails.
      NodeSettingsUtil.getSettings().setInterpreterPath(old);
      ProjectManager.getInstance().closeProject(project);
    }
  }
}
