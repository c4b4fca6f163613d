// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.project;

import com.google.common.collect.Maps;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A project is a folder; ProjectManager opens it.
 */
public class Project {
  private final File myBaseDir;
  private final Map<Class<?>, Object> myServices = Maps.newHashMap();

  Project(@NotNull File baseDir) {
    myBaseDir = baseDir;
  }

  @NotNull
  public String getBasePath() {
    return FileUtil.toSystemIndependentName(myBaseDir.getAbsolutePath());
  }

  @NotNull
  public String getName() {
    return myBaseDir.getName();
  }

  @NotNull
  public Map<Class<?>, Object> getServices() {
    return myServices;
  }
}
