// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.roots.libraries.scripting;

import com.google.common.collect.ImmutableSet;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.webcore.ScriptingFrameworkDescriptor;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ScriptingLibraryModel {
  private final String myName;
  private final Set<VirtualFile> mySourceFiles;
  private ScriptingFrameworkDescriptor myFrameworkDescriptor;

  public ScriptingLibraryModel(@NotNull String name, @NotNull VirtualFile[] sourceFiles, @NotNull VirtualFile[] compactFiles,
                               @NotNull String[] docUrls, boolean isPredefined) {
    myName = name;
    // Compact files, doc URLs and the predefined flag are ignored; only the name and source files
    // are kept.
    mySourceFiles = ImmutableSet.copyOf(sourceFiles);
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public Set<VirtualFile> getSourceFiles() {
    return mySourceFiles;
  }

  @Nullable
  public ScriptingFrameworkDescriptor getFrameworkDescriptor() {
    return myFrameworkDescriptor;
  }

  public void setFrameworkDescriptor(@Nullable ScriptingFrameworkDescriptor frameworkDescriptor) {
    myFrameworkDescriptor = frameworkDescriptor;
  }
}
