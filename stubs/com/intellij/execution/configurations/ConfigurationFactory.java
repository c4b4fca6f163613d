// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(@NotNull ConfigurationType type) {
    myType = type;
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);

  /**
   * A clone of the template, named.
   */
  @NotNull
  public RunConfiguration createConfiguration(String name, @NotNull RunConfiguration template) {
    RunConfiguration configuration = template.clone();
    configuration.setName(name);
    return configuration;
  }

  @NotNull
  public ConfigurationType getType() {
    return myType;
  }

  public String getName() {
    return myType.getDisplayName();
  }
}
