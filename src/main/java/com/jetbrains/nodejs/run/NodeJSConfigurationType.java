/*
 * Registers the "Node.js" run configuration type. Its one factory creates NodeJSRunConfiguration
 * templates named "Node.js", and it supplies the display name, description, icon and id the run
 * dialog and stored configurations use.
 */
package com.jetbrains.nodejs.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.jetbrains.nodejs.icons.NodeJSIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class NodeJSConfigurationType implements ConfigurationType {
  /**
   * One factory per type instance; getConfigurationFactories always hands out this same object.
   */
  private final ConfigurationFactory myFactory = new ConfigurationFactory(this) {
    @Override
    public RunConfiguration createTemplateConfiguration(Project project) {
      return new NodeJSRunConfiguration(project, this, "Node.js");
    }
  };

  @Override
  public String getDisplayName() {
    // Main finds this type by comparing against this exact name.
    return "Node.js";
  }

  @Override
  public String getConfigurationTypeDescription() {
    return "Node.js application";
  }

  @Override
  public Icon getIcon() {
    return NodeJSIcons.NODE_JS_ICON;
  }

  @NotNull
  @Override
  public String getId() {
    // Stored run configurations refer to their type by this id, so changing it detaches existing
    // ones.
    return "NodeJSConfigurationType";
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    // A fresh array each call, but always with this one factory.
    return new ConfigurationFactory[]{myFactory};
  }
}
