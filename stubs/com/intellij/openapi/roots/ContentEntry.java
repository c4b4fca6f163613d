// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class ContentEntry {
  private final VirtualFile myFile;

  ContentEntry(@NotNull VirtualFile file) {
    myFile = file;
  }

  public VirtualFile getFile() {
    return myFile;
  }
}
