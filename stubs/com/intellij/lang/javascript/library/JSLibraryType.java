// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.lang.javascript.library;

import com.intellij.openapi.roots.libraries.LibraryType;

import org.jetbrains.annotations.NotNull;

public class JSLibraryType extends LibraryType {
  private static final JSLibraryType INSTANCE = new JSLibraryType();

  @NotNull
  public static JSLibraryType getInstance() {
    return INSTANCE;
  }
}
