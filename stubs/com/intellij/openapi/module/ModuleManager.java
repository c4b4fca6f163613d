// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * One module, named after the project, whose content root is the project folder.
 */
public class ModuleManager {
  private final Module[] myModules;

  public ModuleManager(@NotNull Project project) {
    myModules = new Module[]{new Module(project, project.getName())};
  }

  @NotNull
  public static ModuleManager getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, ModuleManager.class);
  }

  @NotNull
  public Module[] getModules() {
    return myModules.clone();
  }
}
