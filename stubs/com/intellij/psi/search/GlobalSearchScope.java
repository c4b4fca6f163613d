// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * The project's folder with everything in it.
 */
public class GlobalSearchScope extends SearchScope {
  private final Project myProject;

  private GlobalSearchScope(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static GlobalSearchScope allScope(@NotNull Project project) {
    return new GlobalSearchScope(project);
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  public boolean contains(@NotNull VirtualFile file) {
    // Only files under the project's base path count here, unlike IntelliJ's all-scope, which also
    // takes in libraries.
    return (file.getPath() + "/").startsWith(myProject.getBasePath() + "/");
  }
}
