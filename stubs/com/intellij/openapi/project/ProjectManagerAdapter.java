// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.project;

public class ProjectManagerAdapter implements ProjectManagerListener {
  @Override
  public void projectClosed(Project project) {
  }
}
