// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * A link to a place in a file; line and column count from 0.
 */
public class OpenFileHyperlinkInfo implements HyperlinkInfo {
  private final VirtualFile myFile;
  private final int myLine;
  private final int myColumn;

  /**
   * The project is dropped in this stub; the host's link keeps it to open the file in that
   * project's editor.
   */
  public OpenFileHyperlinkInfo(@NotNull Project project, @NotNull VirtualFile file, int line, int column) {
    myFile = file;
    myLine = line;
    myColumn = column;
  }

  /**
   * No editor here: tells where the link points.
   */
  @Override
  public void navigate(Project project) {
    System.out.println("Open " + this);
  }

  @Override
  public String toString() {
    return myFile.getPath() + ":" + (myLine + 1) + ":" + (myColumn + 1);
  }
}
