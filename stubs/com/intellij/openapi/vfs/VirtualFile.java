// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file of the local file system, read live from the disk; LocalFileSystem keeps one instance per path.
 */
public class VirtualFile {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];
  private final File myFile;

  VirtualFile(@NotNull File file) {
    myFile = file;
  }

  @NotNull
  public String getPath() {
    return FileUtil.toSystemIndependentName(myFile.getPath());
  }

  @NotNull
  public String getName() {
    return myFile.getName();
  }

  @NotNull
  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  public boolean isValid() {
    return myFile.exists();
  }

  @Nullable
  public VirtualFile getParent() {
    File parent = myFile.getParentFile();
    return parent != null ? LocalFileSystem.getInstance().findFileByIoFile(parent) : null;
  }

  @NotNull
  public VirtualFile[] getChildren() {
    File[] files = myFile.listFiles();
    if (files == null) return EMPTY_ARRAY;
    VirtualFile[] children = new VirtualFile[files.length];
    for (int i = 0; i < files.length; i++) {
      children[i] = LocalFileSystem.getInstance().findFileByIoFile(files[i]);
    }
    return children;
  }

  @Nullable
  public VirtualFile findChild(@NotNull String name) {
    return LocalFileSystem.getInstance().findFileByIoFile(new File(myFile, name));
  }

  /**
   * Changes whenever the file's time stamp or length changes.
   */
  public long getModificationCount() {
    try {
      // Derived from time stamp and length here, where IntelliJ counts the changes themselves, so
      // a write that keeps both gives the same count.
      BasicFileAttributes attributes = Files.readAttributes(myFile.toPath(), BasicFileAttributes.class);
      return attributes.lastModifiedTime().to(TimeUnit.NANOSECONDS) * 31 + attributes.size();
    }
    catch (IOException e) {
      return -1;
    }
  }

  /**
   * Nothing to do: every call reads the disk.
   */
  public void refresh(boolean asynchronous, boolean recursive) {
  }

  @Override
  public String toString() {
    return getPath();
  }
}
