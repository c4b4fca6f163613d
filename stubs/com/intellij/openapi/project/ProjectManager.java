// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.project;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ProjectManager {
  private static final ProjectManager INSTANCE = new ProjectManager();
  private final List<ProjectManagerListener> myListeners = Lists.newCopyOnWriteArrayList();

  @NotNull
  public static ProjectManager getInstance() {
    return INSTANCE;
  }

  @NotNull
  public Project loadAndOpenProject(@NotNull String path) {
    File dir = new File(path).getAbsoluteFile();
    if (!dir.isDirectory()) {
      throw new IllegalArgumentException("Not a folder: " + path);
    }
    // Each call builds a new Project, and nothing here records it as open.
    return new Project(dir);
  }

  public void closeProject(@NotNull Project project) {
    for (ProjectManagerListener listener : myListeners) {
      listener.projectClosed(project);
    }
  }

  public void addProjectManagerListener(@NotNull ProjectManagerListener listener) {
    myListeners.add(listener);
  }

  public void removeProjectManagerListener(@NotNull ProjectManagerListener listener) {
    myListeners.remove(listener);
  }
}
