// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.lang.javascript.library;

import com.google.common.collect.Maps;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryType;
import com.intellij.openapi.roots.libraries.scripting.ScriptingLibraryModel;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's JavaScript libraries: changes are made to a model, and commitChanges puts them in the library
 * table, whose listeners are told. A library replaced under the same name stays the same Library object.
 */
public class JSLibraryManager {
  private final LibraryTable myLibraryTable = new LibraryTable();
  private Map<String, ScriptingLibraryModel> myModels = Maps.newLinkedHashMap();
  private Map<String, ScriptingLibraryModel> myCommitted = Maps.newLinkedHashMap();
  private final Map<String, Library> myLibraries = Maps.newHashMap();

  @NotNull
  public LibraryTable getLibraryTable() {
    return myLibraryTable;
  }

  @NotNull
  public synchronized ScriptingLibraryModel[] getLibraries() {
    return myModels.values().toArray(new ScriptingLibraryModel[0]);
  }

  @Nullable
  public synchronized ScriptingLibraryModel getLibraryByName(@NotNull String name) {
    return myModels.get(name);
  }

  @NotNull
  public synchronized ScriptingLibraryModel createLibrary(@NotNull String name, @NotNull VirtualFile[] sourceFiles,
                                                          @NotNull VirtualFile[] compactFiles, @NotNull String[] docUrls) {
    ScriptingLibraryModel model = new ScriptingLibraryModel(name, sourceFiles, compactFiles, docUrls, false);
    myModels.put(name, model);
    return model;
  }

  public synchronized void removeLibrary(@NotNull ScriptingLibraryModel model) {
    myModels.remove(model.getName());
  }

  /**
   * Drops the changes not committed.
   */
  public synchronized void reset() {
    myModels = Maps.newLinkedHashMap(myCommitted);
  }

  public void commitChanges() {
    Map<String, ScriptingLibraryModel> before;
    Map<String, ScriptingLibraryModel> after;
    synchronized (this) {
      before = myCommitted;
      after = Maps.newLinkedHashMap(myModels);
      myCommitted = after;
    }
    for (ScriptingLibraryModel model : before.values()) {
      if (after.get(model.getName()) != model) myLibraryTable.removeLibrary(myLibraries.get(model.getName()));
    }
    for (ScriptingLibraryModel model : after.values()) {
      if (before.get(model.getName()) != model) {
        Library library = myLibraries.get(model.getName());
        if (library == null) myLibraries.put(model.getName(), library = new JSLibrary(model.getName()));
        myLibraryTable.addLibrary(library);
      }
    }
  }

  private static class JSLibrary implements LibraryEx {
    private final String myName;

    private JSLibrary(@NotNull String name) {
      myName = name;
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public LibraryType getType() {
      return JSLibraryType.getInstance();
    }
  }
}
