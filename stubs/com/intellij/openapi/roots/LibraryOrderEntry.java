// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.Library;

import org.jetbrains.annotations.NotNull;

public class LibraryOrderEntry implements OrderEntry {
  private final Library myLibrary;

  LibraryOrderEntry(@NotNull Library library) {
    myLibrary = library;
  }

  public Library getLibrary() {
    return myLibrary;
  }

  public String getLibraryName() {
    return myLibrary.getName();
  }
}
