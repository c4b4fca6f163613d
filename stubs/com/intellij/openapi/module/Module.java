// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike the IDE's Module interface, this class makes its own root manager.
 */
public class Module {
  private final Project myProject;
  private final String myName;
  private final ModuleRootManager myRootManager;

  Module(@NotNull Project project, @NotNull String name) {
    myProject = project;
    myName = name;
    myRootManager = new ModuleRootManager(this);
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @NotNull
  public ModuleRootManager getRootManager() {
    return myRootManager;
  }
}
