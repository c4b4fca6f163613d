package com.jetbrains.nodejs.settings.coreModules;

import com.jetbrains.nodejs.settings.TaskRunner;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Puts the core modules, the top-level .js files of Node.js's lib/ folder, into the source root.
 */
public interface NodeCoreModuleFilesSupplier {
  /**
   * @param nodeHomeDir the folder of this Node.js version, holding the source root; a place for downloads
   */
  void fillSourceRootWithCoreModuleSourceFiles(@NotNull File nodeHomeDir, @NotNull File sourceRoot, @NotNull TaskRunner taskRunner)
    throws IOException;
}
