/*
 * Finds the files of JS libraries whose framework descriptor is named
 * NODE_CORE_LIBRARY_FRAMEWORK_NAME and indexes them by file name for module lookups. The public
 * instance queries call init first, and the first call registers a library-table listener. That
 * listener clears the cached map and resets JSLibraryManager whenever a library is added, renamed
 * or removed. getCachedCoreModuleFiles builds the map lazily in a read action and keeps it in a
 * volatile field, so the next query after a clear rebuilds it. A ProjectManager listener
 * unregisters the table listener when this project closes.
 */
package com.jetbrains.nodejs.library;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.intellij.lang.javascript.library.JSLibraryManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerAdapter;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.scripting.ScriptingLibraryModel;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.webcore.ScriptingFrameworkDescriptor;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helper that provides access to library with core modules.
 */
public class NodeCoreModulesManager {
  public static final String NODE_CORE_LIBRARY_FRAMEWORK_NAME = "Node.js Core Library";
  /**
   * A fixed set of names that isCoreModuleName checks against. It does not depend on any attached
   * library, so a name can count as a core module even when findCoreModuleFileByName returns null
   * for it.
   */
  private static final ImmutableSet<String> CORE_MODULE_NAMES = new ImmutableSet.Builder<String>()
    .add(
      "assert",
      "buffer",
      "child_process",
      "cluster",
      "crypto",
      "dgram",
      "dns",
      "events",
      "freelist",
      "fs",
      "http",
      "https",
      "module",
      "net",
      "os",
      "path",
      "punycode",
      "querystring",
      "readline",
      "repl",
      "stream",
      "string_decoder",
      "sys",
      "timers",
      "tls",
      "tty",
      "url",
      "util",
      "vm",
      "zlib"
    )
    .build();

  private final Project myProject;
  /**
   * compareAndSet lets only one caller flip this from false to true, so listener registration runs
   * at most once per manager, even with concurrent callers.
   */
  private final AtomicBoolean myInitialized;

  /**
   * Keyed by file name, such as "fs.js". Null means the map has not been built yet or was cleared
   * by a library change. The field is volatile so that a map built on one thread is visible to
   * others.
   */
  private volatile ImmutableMap<String, VirtualFile> myCoreModuleFiles;

  public NodeCoreModulesManager(@NotNull Project project) {
    myInitialized = new AtomicBoolean(false);
    myCoreModuleFiles = null;

    myProject = project;
  }

  public static boolean isCoreModuleName(@NotNull String moduleName) {
    return CORE_MODULE_NAMES.contains(moduleName);
  }

  public boolean isCoreModulesAttached() {
    init();
    // A core library that contributes no source files counts as not attached.
    return !getCachedCoreModuleFiles().isEmpty();
  }

  public static boolean isCoreModulesLibrary(@NotNull ScriptingLibraryModel libraryModel) {
    final ScriptingFrameworkDescriptor frameworkDescriptor = libraryModel.getFrameworkDescriptor();
    // Matching uses only the framework name; a model without a descriptor is never treated as the
    // core library.
    if (frameworkDescriptor != null
        && NODE_CORE_LIBRARY_FRAMEWORK_NAME.equals(frameworkDescriptor.getFrameworkName())) {
      return true;
    }

    return false;
  }

  @Nullable
  public VirtualFile findCoreModuleFileByName(@NotNull String name) {
    init();
    final Map<String, VirtualFile> coreModulesIndex = getCachedCoreModuleFiles();
    // A module name becomes a file name by appending ".js", so "fs" looks up "fs.js". Passing
    // "fs.js" looks up "fs.js.js" and yields null.
    return coreModulesIndex.get(name + ".js");
  }

  private void init() {
    // The flag is set before doInit runs, so later calls skip doInit even if that first run threw.
    if (myInitialized.compareAndSet(false, true)) {
      doInit();
    }
  }

  private void doInit() {
    // The library table is fetched and subscribed to under read access.
    ApplicationManager.getApplication().runReadAction(new Runnable() {
      @Override
      public void run() {
        final JSLibraryManager libraryManager = ServiceManager.getService(myProject, JSLibraryManager.class);

        final LibraryTable libraryTable = libraryManager.getLibraryTable();

        final LibraryTable.Listener listener = new LibraryTable.Listener() {
          @Override
          public void afterLibraryAdded(Library newLibrary) {
            // Any change to the table can add or remove core-library files, so the whole map is
            // discarded rather than patched.
            dropCache();
          }

          @Override
          public void afterLibraryRenamed(Library library) {
            dropCache();
          }

          @Override
          public void beforeLibraryRemoved(Library library) {

          }

          @Override
          public void afterLibraryRemoved(Library library) {
            // The cache is cleared only after removal and never in beforeLibraryRemoved, so the
            // next rebuild no longer sees the removed library.
            dropCache();
          }
        };
        libraryTable.addListener(listener);
        // When this project closes, both listeners unregister, and this one removes itself as well.
        final ProjectManagerListener projectListener = new ProjectManagerAdapter() {
          @Override
          public void projectClosed(Project project) {
            // ProjectManager listeners hear every project that closes, so closings of other
            // projects are ignored.
            if (project != myProject) {
              return;
            }
            libraryTable.removeListener(listener);
            ProjectManager.getInstance().removeProjectManagerListener(this);
          }
        };

        ProjectManager.getInstance().addProjectManagerListener(projectListener);
      }
    });
  }

  private void dropCache() {
    // When nothing is cached, there is neither a write action nor a reset; library changes after a
    // clear do nothing until a query rebuilds the map.
    if (myCoreModuleFiles == null) {
      return;
    }

    myCoreModuleFiles = null;

    ApplicationManager.getApplication().runWriteAction(new Runnable() {
      @Override
      public void run() {
        final JSLibraryManager libraryManager = ServiceManager.getService(myProject, JSLibraryManager.class);

        libraryManager.reset();
      }
    });
  }

  @NotNull
  private ImmutableMap<String, VirtualFile> getCachedCoreModuleFiles() {
    // The volatile field is read once into a local, so the null check and the return see the same
    // map even if dropCache clears the field meanwhile.
    ImmutableMap<String, VirtualFile> result = myCoreModuleFiles;
    if (result == null) {
      // Two callers racing here may each compute a map; each returns the one it built, and the
      // later write stays in the field.
      result = calcCoreModuleFiles(myProject);
      myCoreModuleFiles = result;
    }

    return result;
  }

  @NotNull
  private static ImmutableMap<String, VirtualFile> calcCoreModuleFiles(@NotNull final Project project) {
    final Computable<Map<String, VirtualFile>> task = new Computable<Map<String, VirtualFile>>() {
      @Override
      public Map<String, VirtualFile> compute() {
        final JSLibraryManager libraryManager = ServiceManager.getService(project, JSLibraryManager.class);

        final ScriptingLibraryModel[] libraries = libraryManager.getLibraries();
        final Map<String, VirtualFile> result = Maps.newHashMap();
        for (ScriptingLibraryModel libraryModel : libraries) {
          if (isCoreModulesLibrary(libraryModel)) {
            final Set<VirtualFile> sourceFiles = libraryModel.getSourceFiles();
            for (VirtualFile sourceFile : sourceFiles) {
              // Keys are bare file names, so when two core-library files share a name, the one put
              // last replaces the earlier.
              result.put(sourceFile.getName(), sourceFile);
            }
          }
        }

        return result;
      }
    };

    final Map<String, VirtualFile> result = ApplicationManager.getApplication().runReadAction(task);
    // The result is copied into an immutable map, so neither callers nor the shared field can
    // change it.
    return ImmutableMap.copyOf(result);
  }
}
