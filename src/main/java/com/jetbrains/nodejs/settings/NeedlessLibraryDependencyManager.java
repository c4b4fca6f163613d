/*
 * Works out which core-modules JavaScript libraries of the project have a name other than the one
 * given, then, in one write action, drops those names from every module. For each module it
 * removes the names from the library mappings of the module's content roots and from its library
 * dependencies. getNeedlessLibraryNames can be used on its own to show what would be removed.
 */
package com.jetbrains.nodejs.settings;

import com.google.common.collect.Sets;
import com.intellij.lang.javascript.library.JSLibraryManager;
import com.intellij.lang.javascript.library.JSLibraryMappings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.libraries.scripting.ScriptingLibraryModel;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.nodejs.library.NodeCoreModulesManager;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the Node.js core libraries other than the given one and removes their usage from the project's modules.
 */
public class NeedlessLibraryDependencyManager {
  @NotNull private final Project myProject;
  @NotNull private final String myLibraryName;

  public NeedlessLibraryDependencyManager(@NotNull Project project, @NotNull String libraryName) {
    myProject = project;
    myLibraryName = libraryName;
  }

  @NotNull
  public Set<String> getNeedlessLibraryNames() {
    // Linked set: each name once, in the library manager's order.
    Set<String> names = Sets.newLinkedHashSet();
    for (ScriptingLibraryModel library : ServiceManager.getService(myProject, JSLibraryManager.class).getLibraries()) {
      // Only core-modules libraries are candidates, and the kept one is matched by exact name.
      if (NodeCoreModulesManager.isCoreModulesLibrary(library) && !myLibraryName.equals(library.getName())) {
        names.add(library.getName());
      }
    }
    return names;
  }

  /**
   * Removes the needless libraries from the modules' dependencies and from the library mappings of their content roots.
   */
  public void removeNeedlessUsageScope() {
    // Names are gathered once, before the write action, and the same set serves every module.
    final Set<String> names = getNeedlessLibraryNames();
    // Changing library mappings and module roots needs the application's write lock.
    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      @Override
      public void run() {
        JSLibraryMappings mappings = ServiceManager.getService(myProject, JSLibraryMappings.class);
        for (Module module : ModuleManager.getInstance(myProject).getModules()) {
          ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
          for (VirtualFile root : rootManager.getContentRoots()) {
            for (String name : names) {
              // Each needless name is detached from every content root of the module.
              mappings.disassociate(root, name);
            }
          }
          ModifiableRootModel model = rootManager.getModifiableModel();
          for (OrderEntry entry : model.getOrderEntries()) {
            // Only library entries whose name is in the set are removed; module, SDK and other
            // entries stay.
            if (entry instanceof LibraryOrderEntry && names.contains(((LibraryOrderEntry)entry).getLibraryName())) {
              model.removeOrderEntry(entry);
            }
          }
          // Each module has its own modifiable model, and the removals take effect only when it is
          // committed.
          model.commit();
        }
      }
    });
  }
}
