// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.util.io;

import com.google.common.io.MoreFiles;
import com.google.common.io.RecursiveDeleteOption;
import com.intellij.util.Processor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jetbrains.annotations.NotNull;

public class FileUtil {
  @NotNull
  public static File createTempDirectory(@NotNull String prefix, String suffix) throws IOException {
    // The suffix is ignored here, unlike the IDE, whose temp folder name ends with it.
    return Files.createTempDirectory(prefix).toFile();
  }

  public static void copyDirContent(@NotNull File fromDir, @NotNull File toDir) throws IOException {
    File[] children = fromDir.listFiles();
    if (children == null) return;
    for (File child : children) {
      File target = new File(toDir, child.getName());
      if (child.isDirectory()) {
        target.mkdirs();
        copyDirContent(child, target);
      }
      else {
        Files.copy(child.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  public static boolean delete(@NotNull File file) {
    try {
      if (file.exists()) MoreFiles.deleteRecursively(file.toPath(), RecursiveDeleteOption.ALLOW_INSECURE);
      return true;
    }
    catch (IOException e) {
      return false;
    }
  }

  @NotNull
  public static String toSystemIndependentName(@NotNull String path) {
    return path.replace('\\', '/');
  }

  @NotNull
  public static String toSystemDependentName(@NotNull String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  public static boolean processFilesRecursively(@NotNull File root, @NotNull Processor<File> processor) {
    if (!processor.process(root)) return false;
    File[] children = root.listFiles();
    if (children != null) {
      for (File child : children) {
        if (!processFilesRecursively(child, processor)) return false;
      }
    }
    return true;
  }
}
