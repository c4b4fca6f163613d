// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.configurations;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Builds a real ProcessBuilder.
 */
public class GeneralCommandLine {
  private String myExePath;
  private final List<String> myParameters = Lists.newArrayList();
  private File myWorkDirectory;
  private Map<String, String> myEnvParams = Maps.newHashMap();
  private boolean myPassParentEnvs = true;

  public void setExePath(@NotNull String exePath) {
    myExePath = exePath;
  }

  public void addParameter(@NotNull String parameter) {
    myParameters.add(parameter);
  }

  public void addParameters(@NotNull String... parameters) {
    myParameters.addAll(Arrays.asList(parameters));
  }

  public void addParameters(@NotNull List<String> parameters) {
    myParameters.addAll(parameters);
  }

  public void setWorkDirectory(String path) {
    myWorkDirectory = path != null ? new File(path) : null;
  }

  public void setWorkDirectory(File directory) {
    myWorkDirectory = directory;
  }

  public File getWorkDirectory() {
    return myWorkDirectory;
  }

  public void setEnvParams(Map<String, String> envParams) {
    myEnvParams = envParams != null ? Maps.newHashMap(envParams) : Maps.<String, String>newHashMap();
  }

  @NotNull
  public Map<String, String> getEnvParams() {
    return myEnvParams;
  }

  public void setPassParentEnvs(boolean passParentEnvs) {
    myPassParentEnvs = passParentEnvs;
  }

  public boolean isPassParentEnvs() {
    return myPassParentEnvs;
  }

  @NotNull
  public String getCommandLineString() {
    List<String> all = Lists.newArrayList(myExePath);
    for (String parameter : myParameters) {
      all.add(parameter.contains(" ") ? '"' + parameter + '"' : parameter);
    }
    return Joiner.on(' ').join(all);
  }

  @NotNull
  public Process createProcess() throws ExecutionException {
    List<String> command = Lists.newArrayList(myExePath);
    command.addAll(myParameters);
    ProcessBuilder builder = new ProcessBuilder(command);
    if (!myPassParentEnvs) builder.environment().clear();
    builder.environment().putAll(myEnvParams);
    // Unlike the IDE's GeneralCommandLine, which throws an ExecutionException when the working
    // directory does not exist, this stub makes no such check; ProcessBuilder.start then fails,
    // and its IOException is wrapped below.
    builder.directory(myWorkDirectory);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException("Cannot run program \"" + myExePath + "\": " + e.getMessage(), e);
    }
  }
}
