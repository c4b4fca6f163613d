// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.roots.impl.libraries;

import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryType;

public interface LibraryEx extends Library {
  LibraryType getType();
}
