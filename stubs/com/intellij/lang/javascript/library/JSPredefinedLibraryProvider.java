// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.lang.javascript.library;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.roots.libraries.scripting.ScriptingLibraryModel;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

public abstract class JSPredefinedLibraryProvider {
  public static final ExtensionPointName<JSPredefinedLibraryProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.javascript.predefinedLibraryProvider");

  public abstract ScriptingLibraryModel[] getPredefinedLibraries();

  public abstract Set<VirtualFile> getPredefinedLibraryFiles();
}
