/*
 * Drives the Node interpreter settings page through its Swing form. After reset, the first text
 * field must show the stored path. An edit marks the page modified until apply writes it back.
 * Clicking Configure... with a path that holds no node must report the failed version lookup on
 * System.err.
 */
package com.jetbrains.nodejs.settings;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.*;

public class NodeSettingsConfigurableTest {
  @Test
  public void resetsAndAppliesInterpreter() throws Exception {
    File dir = Files.createTempDirectory("node-settings").toFile();
    // Points the IDE system folder into the temp directory before the project opens.
    System.setProperty("idea.system.path", new File(dir, "system").getPath());
    Project project = ProjectManager.getInstance().loadAndOpenProject(dir.getPath());
    NodeSettings settings = NodeSettingsUtil.getSettings();
    settings.setInterpreterPath("/opt/old/node");
    NodeSettingsConfigurable configurable = new NodeSettingsConfigurable(project);
    JComponent component = configurable.createComponent();
    configurable.reset();
    JTextField field = SwingTrees.find(component, JTextField.class).get(0);
    assertEquals("/opt/old/node", field.getText());
    assertFalse(configurable.isModified());
    field.setText("/opt/new/node");
    assertTrue(configurable.isModified());
    configurable.apply();
    assertEquals("/opt/new/node", settings.getInterpreterPath());
    assertFalse(configurable.isModified());
    // Applying an empty path must also leave the page unmodified.
    field.setText("");
    configurable.apply();
    assertFalse(configurable.isModified());

    field.setText(new File(dir, "no-node").getPath());
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream oldErr = System.err;
    // System.err is captured only around the clicks and restored in finally.
    System.setErr(new PrintStream(err, true));
    try {
      for (JButton button : SwingTrees.find(component, JButton.class)) {
        // Every button with this label is clicked, not just the first.
        if ("Configure...".equals(button.getText())) {
          button.doClick();
        }
      }
    }
    finally {
      System.setErr(oldErr);
    }
    assertTrue(err.toString(), err.toString().contains("Node.js: Can't get the version"));
    ProjectManager.getInstance().closeProject(project);
  }
}
