/*
 * Supplies core modules by downloading the archive at the URL into the Node.js home folder in one
 * progress step. A second progress step then extracts it with the archive supplier's code, so the
 * two run one after the other.
 */
package com.jetbrains.nodejs.settings.coreModules;

import com.intellij.openapi.progress.ProgressIndicator;
import com.jetbrains.nodejs.settings.TaskRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Downloads a Node.js source archive into the Node.js home folder and extracts the core modules from it.
 */
public class NodeCoreModuleFilesFromUrlSupplier implements NodeCoreModuleFilesSupplier {
  @NotNull private final String myUrl;
  @NotNull private final String myNodeVersion;

  public NodeCoreModuleFilesFromUrlSupplier(@NotNull String url, @NotNull String nodeVersion) {
    myUrl = url;
    myNodeVersion = nodeVersion;
  }

  @Override
  public void fillSourceRootWithCoreModuleSourceFiles(@NotNull File nodeHomeDir, @NotNull File sourceRoot, @NotNull TaskRunner taskRunner)
    throws IOException {
    // For version "v20.19.0" the download lands in node-v20.19.0.tar.gz inside the home folder,
    // and any earlier file of that name is overwritten.
    final File archive = new File(nodeHomeDir, "node-" + myNodeVersion + ".tar.gz");
    taskRunner.run(new TaskRunner.Step() {
      @Override
      public void run(@NotNull ProgressIndicator indicator) throws IOException {
        indicator.setText("Downloading " + myUrl);
        try (InputStream in = new URL(myUrl).openStream(); OutputStream out = new FileOutputStream(archive)) {
          byte[] buffer = new byte[64 * 1024];
          int count;
          while ((count = in.read(buffer)) >= 0) {
            // Checked once per buffer of up to 64 KiB, so a cancel stops the download within one
            // chunk and the runner reports it as an IOException.
            indicator.checkCanceled();
            out.write(buffer, 0, count);
          }
        }
      }
    });
    // Reached only after the download step returns without an exception.
    NodeCoreModuleFilesFromArchiveFileSupplier.extractCoreModuleFiles(archive, sourceRoot, taskRunner);
  }
}
