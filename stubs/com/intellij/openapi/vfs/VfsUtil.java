// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.vfs;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VfsUtil {
  @NotNull
  public static VirtualFile[] toVirtualFileArray(@NotNull Collection<VirtualFile> files) {
    return files.toArray(VirtualFile.EMPTY_ARRAY);
  }

  /**
   * Only file: URLs name a local file.
   */
  @Nullable
  public static VirtualFile findFileByURL(@NotNull URL url) {
    if (!"file".equals(url.getProtocol())) return null;
    try {
      return LocalFileSystem.getInstance().findFileByIoFile(new File(url.toURI()));
    }
    catch (URISyntaxException e) {
      return null;
    }
  }
}
