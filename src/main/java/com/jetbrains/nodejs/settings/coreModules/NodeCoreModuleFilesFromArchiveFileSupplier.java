/*
 * Supplies core modules by reading a gzipped tar archive once, inside one progress step. Each .js
 * entry that sits directly in the top folder's lib/ is written to the source root under its bare
 * file name. The URL supplier reuses the same static extraction after its download.
 */
package com.jetbrains.nodejs.settings.coreModules;

import com.google.common.io.Files;
import com.intellij.openapi.progress.ProgressIndicator;
import com.jetbrains.nodejs.settings.TaskRunner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.jetbrains.annotations.NotNull;

/**
 * Extracts the core modules from a Node.js source archive (*.tar.gz, *.tgz).
 */
public class NodeCoreModuleFilesFromArchiveFileSupplier implements NodeCoreModuleFilesSupplier {
  @NotNull private final File myArchive;

  public NodeCoreModuleFilesFromArchiveFileSupplier(@NotNull File archive) {
    myArchive = archive;
  }

  @Override
  public void fillSourceRootWithCoreModuleSourceFiles(@NotNull File nodeHomeDir, @NotNull File sourceRoot, @NotNull TaskRunner taskRunner)
    throws IOException {
    extractCoreModuleFiles(myArchive, sourceRoot, taskRunner);
  }

  /**
   * Extracts the .js entries under the archive's {@code <top folder>/lib/} into the source root,
   * leaving out its sub-folders.
   */
  static void extractCoreModuleFiles(@NotNull final File archive, @NotNull final File sourceRoot, @NotNull TaskRunner taskRunner)
    throws IOException {
    taskRunner.run(new TaskRunner.Step() {
      @Override
      public void run(@NotNull ProgressIndicator indicator) throws IOException {
        indicator.setText("Extracting " + archive.getAbsolutePath());
        try (TarArchiveInputStream in = new TarArchiveInputStream(
          new GzipCompressorInputStream(new BufferedInputStream(new FileInputStream(archive))))) {
          TarArchiveEntry entry;
          while ((entry = in.getNextEntry()) != null) {
            String name = entry.getName();
            int slash = name.indexOf('/');
            // Example: for "node-v1/lib/fs.js" slash is 7, "lib/" starts at 8 and no '/' follows
            // index 12, so the entry is kept as fs.js. "node-v1/lib/internal/x.js" has a '/' at 20
            // and is skipped, and so is "node-v1/README.md".
            if (entry.isFile() && name.endsWith(".js") && slash >= 0 && name.startsWith("lib/", slash + 1)
                && name.indexOf('/', slash + "/lib/".length()) < 0) {
              File target = new File(sourceRoot, name.substring(slash + "/lib/".length()));
              // The tar stream yields only the current entry's bytes, so this writes exactly one
              // file and leaves the stream at the next entry. An existing file of the same name is
              // overwritten.
              Files.asByteSink(target).writeFrom(in);
            }
          }
        }
      }
    });
  }
}
