// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.roots.libraries;

import com.google.common.collect.Lists;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LibraryTable {
  private final List<Library> myLibraries = Lists.newCopyOnWriteArrayList();
  private final List<Listener> myListeners = Lists.newCopyOnWriteArrayList();

  public interface Listener {
    void afterLibraryAdded(Library newLibrary);

    /**
     * Nothing in this stub fires this, since it has no rename.
     */
    void afterLibraryRenamed(Library library);

    void beforeLibraryRemoved(Library library);

    void afterLibraryRemoved(Library library);
  }

  @NotNull
  public Library[] getLibraries() {
    return myLibraries.toArray(new Library[0]);
  }

  public void addLibrary(@NotNull Library library) {
    myLibraries.add(library);
    for (Listener listener : myListeners) listener.afterLibraryAdded(library);
  }

  public void removeLibrary(@NotNull Library library) {
    for (Listener listener : myListeners) listener.beforeLibraryRemoved(library);
    myLibraries.remove(library);
    for (Listener listener : myListeners) listener.afterLibraryRemoved(library);
  }

  public void addListener(@NotNull Listener listener) {
    myListeners.add(listener);
  }

  public void removeListener(@NotNull Listener listener) {
    myListeners.remove(listener);
  }
}
