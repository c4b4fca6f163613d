/*
 * Shows one check box per module of the project, in ModuleManager's order, under a label naming
 * the Node.js version. Every box starts ticked. getAssociatedModules reads the boxes' current
 * state on each call, so it reflects any unticking done in the panel.
 */
package com.jetbrains.nodejs.settings;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.jetbrains.nodejs.boilerplate.BoilerplateUiUtils;

import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Check boxes of the project's modules, all ticked at first.
 */
public class IdeaModuleSelector {
  /**
   * Insertion order is kept, so the selected modules come back in the order their boxes are shown.
   */
  private final Map<Module, JCheckBox> myCheckBoxes = Maps.newLinkedHashMap();
  private final JComponent myComponent;

  public IdeaModuleSelector(@NotNull Project project, @NotNull String nodeVersion) {
    List<Component> children = Lists.newArrayList();
    children.add(new JLabel("Modules that use the Node.js " + nodeVersion + " core modules:"));
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      // Ticked at start, so leaving the panel untouched selects every module.
      JCheckBox checkBox = new JCheckBox(module.getName(), true);
      myCheckBoxes.put(module, checkBox);
      children.add(checkBox);
    }
    // Alignment 0 puts every child against the panel's left edge.
    myComponent = BoilerplateUiUtils.newVerticalPanel(0.0f, children);
  }

  @NotNull
  public JComponent getComponent() {
    return myComponent;
  }

  @NotNull
  public List<Module> getAssociatedModules() {
    // Built fresh on each call; an empty list means no box is ticked.
    List<Module> modules = Lists.newArrayList();
    for (Map.Entry<Module, JCheckBox> entry : myCheckBoxes.entrySet()) {
      if (entry.getValue().isSelected()) {
        modules.add(entry.getKey());
      }
    }
    return modules;
  }
}
