/*
 * Stores a path in an XML attribute with '/' separators and reads it back with the platform's
 * separators, so a path written on one system reads correctly on another.
 */
package com.jetbrains.nodejs;

import com.intellij.openapi.util.io.FileUtil;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class NodeParametersSerializationUtil {
  private NodeParametersSerializationUtil() {
  }

  @NotNull
  public static String readNodePathFromAttribute(@NotNull Element element, @NotNull String attributeName) {
    String path = element.getAttributeValue(attributeName);
    // A missing attribute reads as an empty string, never null.
    return path == null ? "" : FileUtil.toSystemDependentName(path);
  }

  public static void writeNodePathToAttribute(@NotNull Element element, @NotNull String attributeName, @NotNull String path) {
    element.setAttribute(attributeName, FileUtil.toSystemIndependentName(path));
  }
}
