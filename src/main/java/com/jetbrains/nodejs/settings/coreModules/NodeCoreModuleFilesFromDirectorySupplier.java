/*
 * Supplies core modules from an unpacked Node.js source folder. One progress step copies every
 * regular .js file directly inside its lib/ folder into the source root, skipping sub-folders and
 * other files.
 */
package com.jetbrains.nodejs.settings.coreModules;

import com.google.common.io.Files;
import com.intellij.openapi.progress.ProgressIndicator;
import com.jetbrains.nodejs.settings.TaskRunner;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the core modules, the top-level .js files of lib/, from a Node.js source folder.
 */
public class NodeCoreModuleFilesFromDirectorySupplier implements NodeCoreModuleFilesSupplier {
  @NotNull private final File myDir;

  public NodeCoreModuleFilesFromDirectorySupplier(@NotNull File dir) {
    myDir = dir;
  }

  @Override
  public void fillSourceRootWithCoreModuleSourceFiles(@NotNull File nodeHomeDir, @NotNull final File sourceRoot, @NotNull TaskRunner taskRunner)
    throws IOException {
    final File libDir = new File(myDir, "lib");
    taskRunner.run(new TaskRunner.Step() {
      @Override
      public void run(@NotNull ProgressIndicator indicator) throws IOException {
        indicator.setText("Copying " + libDir.getAbsolutePath());
        copyJsFiles(libDir, sourceRoot);
      }
    });
  }

  private static void copyJsFiles(@NotNull File fromDir, @NotNull File toDir) throws IOException {
    File[] children = fromDir.listFiles();
    // listFiles gives null when lib/ is missing or is not a readable folder. That becomes an
    // IOException, which the task runner passes on to the caller.
    if (children == null) {
      throw new IOException("Can not list " + fromDir.getAbsolutePath());
    }
    for (File child : children) {
      File target = new File(toDir, child.getName());
      if (child.isFile() && child.getName().endsWith(".js")) {
        // Guava's copy overwrites a file of the same name already in the source root.
        Files.copy(child, target);
      }
    }
  }
}
