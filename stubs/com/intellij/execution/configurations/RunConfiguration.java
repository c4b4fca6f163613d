// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.JDOMExternalizable;

import org.jetbrains.annotations.NotNull;

public interface RunConfiguration extends JDOMExternalizable, Cloneable {
  String getName();

  void setName(String name);

  Project getProject();

  ConfigurationFactory getFactory();

  SettingsEditor<? extends RunConfiguration> getConfigurationEditor();

  JDOMExternalizable createRunnerSettings(ConfigurationInfoProvider provider);

  SettingsEditor<JDOMExternalizable> getRunnerSettingsEditor(ProgramRunner runner);

  void checkConfiguration() throws RuntimeConfigurationException;

  RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment) throws ExecutionException;

  RunConfiguration clone();
}
