// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.vfs;

import com.google.common.collect.Maps;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();
  private final Map<File, VirtualFile> myFiles = Maps.newHashMap();

  @NotNull
  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  @Nullable
  public VirtualFile findFileByPath(@NotNull String path) {
    return findFileByIoFile(new File(path));
  }

  @Nullable
  public synchronized VirtualFile findFileByIoFile(@NotNull File file) {
    if (!file.exists()) return null;
    File key = file.getAbsoluteFile().toPath().normalize().toFile();
    VirtualFile virtualFile = myFiles.get(key);
    if (virtualFile == null) {
      virtualFile = new VirtualFile(key);
      myFiles.put(key, virtualFile);
    }
    return virtualFile;
  }

  @Nullable
  public VirtualFile refreshAndFindFileByIoFile(@NotNull File file) {
    // No refresh happens here; this is the same lookup as findFileByIoFile.
    return findFileByIoFile(file);
  }
}
