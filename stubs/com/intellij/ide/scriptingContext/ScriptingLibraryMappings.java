// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.ide.scriptingContext;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.SetMultimap;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Which libraries each folder uses.
 */
public class ScriptingLibraryMappings {
  private final SetMultimap<VirtualFile, String> myMappings = HashMultimap.create();

  public synchronized void associate(@NotNull VirtualFile root, @NotNull String libraryName, boolean propagate) {
    myMappings.put(root, libraryName);
  }

  public synchronized void disassociate(@NotNull VirtualFile root, @NotNull String libraryName) {
    myMappings.remove(root, libraryName);
  }

  @NotNull
  public synchronized Set<String> getLibraryNames(@NotNull VirtualFile root) {
    return ImmutableSet.copyOf(myMappings.get(root));
  }
}
