// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.roots;

import com.google.common.collect.Lists;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ModifiableRootModel {
  private final ModuleRootManager myManager;
  private final List<ContentEntry> myContentEntries;
  private final List<OrderEntry> myOrderEntries;

  ModifiableRootModel(@NotNull ModuleRootManager manager) {
    myManager = manager;
    synchronized (manager) {
      myContentEntries = Lists.newArrayList(manager.myContentEntries);
      myOrderEntries = Lists.newArrayList(manager.myOrderEntries);
    }
  }

  @NotNull
  public OrderEntry[] getOrderEntries() {
    return myOrderEntries.toArray(new OrderEntry[0]);
  }

  @NotNull
  public LibraryOrderEntry addLibraryEntry(@NotNull Library library) {
    LibraryOrderEntry entry = new LibraryOrderEntry(library);
    myOrderEntries.add(entry);
    return entry;
  }

  public void removeOrderEntry(@NotNull OrderEntry entry) {
    myOrderEntries.remove(entry);
  }

  public void removeContentEntry(@NotNull ContentEntry entry) {
    myContentEntries.remove(entry);
  }

  /**
   * Copies both lists back under the manager's lock; unlike the IDE, no write action is needed and
   * the model stays usable after commit.
   */
  public void commit() {
    synchronized (myManager) {
      myManager.myContentEntries = Lists.newArrayList(myContentEntries);
      myManager.myOrderEntries = Lists.newArrayList(myOrderEntries);
    }
  }
}
