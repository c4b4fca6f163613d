// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ManagingFS {
  private static final ManagingFS INSTANCE = new ManagingFS();

  @NotNull
  public static ManagingFS getInstance() {
    return INSTANCE;
  }

  /**
   * The first root of the local file system.
   */
  @Nullable
  public VirtualFile findRoot(@NotNull String path, @NotNull LocalFileSystem fileSystem) {
    // The path is ignored and the first listed root is returned, unlike IntelliJ, which finds the
    // root of the path given.
    File[] roots = File.listRoots();
    return roots.length > 0 ? fileSystem.findFileByIoFile(roots[0]) : null;
  }
}
