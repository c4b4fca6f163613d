// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.awt.GraphicsEnvironment;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.NotNull;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

  @NotNull
  public static ShowSettingsUtil getInstance() {
    return INSTANCE;
  }

  /**
   * Shows the page in a modal dialog; OK applies it. Headless, the page is made and reset, and its name goes to
   * stderr.
   */
  public boolean editConfigurable(Project project, @NotNull Configurable configurable) {
    JComponent component = configurable.createComponent();
    configurable.reset();
    try {
      if (GraphicsEnvironment.isHeadless()) {
        System.err.println("Settings: " + configurable.getDisplayName());
        return false;
      }
      boolean ok = JOptionPane.showConfirmDialog(null, component, configurable.getDisplayName(), JOptionPane.OK_CANCEL_OPTION,
                                                 JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
      if (ok && configurable.isModified()) configurable.apply();
      return ok;
    }
    catch (ConfigurationException e) {
      Messages.showErrorDialog(project, e.getMessage(), configurable.getDisplayName());
      return false;
    }
    finally {
      configurable.disposeUIResources();
    }
  }
}
