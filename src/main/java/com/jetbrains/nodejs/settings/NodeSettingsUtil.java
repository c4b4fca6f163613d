/*
 * Static access to the application-wide Node.js settings service and to the name given to the
 * core-modules library of a Node.js version.
 */
package com.jetbrains.nodejs.settings;

import com.intellij.openapi.components.ServiceManager;

import org.jetbrains.annotations.NotNull;

public class NodeSettingsUtil {
  private NodeSettingsUtil() {}

  @NotNull
  public static NodeSettings getSettings() {
    // The lookup is application-level, so every project shares this one settings object.
    return ServiceManager.getService(NodeSettings.class);
  }

  /**
   * For example "Node.js v20.19.0 Core Modules".
   */
  @NotNull
  public static String getCoreLibraryName(@NotNull String nodeVersion) {
    return "Node.js " + nodeVersion + " Core Modules";
  }
}
