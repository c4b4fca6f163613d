// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;

public abstract class ResolveScopeEnlarger {
  public static final ExtensionPointName<ResolveScopeEnlarger> EP_NAME =
    ExtensionPointName.create("com.intellij.resolveScopeEnlarger");

  public abstract SearchScope getAdditionalResolveScope(@NotNull VirtualFile file, Project project);
}
