// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.roots;

import com.google.common.collect.Lists;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A module's content entries and order entries; a modifiable model changes them on commit.
 */
public class ModuleRootManager {
  List<ContentEntry> myContentEntries = Lists.newArrayList();
  List<OrderEntry> myOrderEntries = Lists.newArrayList();

  public ModuleRootManager(@NotNull Module module) {
    // The only content root here is the project folder, looked up through the local file system;
    // if that lookup gives null, the module has none.
    VirtualFile root = LocalFileSystem.getInstance().findFileByIoFile(new File(module.getProject().getBasePath()));
    if (root != null) myContentEntries.add(new ContentEntry(root));
  }

  @NotNull
  public static ModuleRootManager getInstance(@NotNull Module module) {
    return module.getRootManager();
  }

  @NotNull
  public synchronized ContentEntry[] getContentEntries() {
    return myContentEntries.toArray(new ContentEntry[0]);
  }

  @NotNull
  public VirtualFile[] getContentRoots() {
    List<VirtualFile> roots = Lists.newArrayList();
    for (ContentEntry entry : getContentEntries()) {
      roots.add(entry.getFile());
    }
    return roots.toArray(VirtualFile.EMPTY_ARRAY);
  }

  @NotNull
  public synchronized OrderEntry[] getOrderEntries() {
    return myOrderEntries.toArray(new OrderEntry[0]);
  }

  @NotNull
  public ModifiableRootModel getModifiableModel() {
    return new ModifiableRootModel(this);
  }
}
