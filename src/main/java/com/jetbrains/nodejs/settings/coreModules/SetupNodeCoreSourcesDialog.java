/*
 * Sets up a JavaScript library of Node.js core module sources for one Node version and attaches it
 * to the modules the user picks. The constructor builds the dialog from a sources-location
 * controller, a module selector and, only when other core-library dependencies exist, a checkbox
 * for removing them. Validation is delegated to the controller. On OK, configureSources first
 * fills a directory under the IDE system path with core module files. It then rebuilds the named
 * library from the .js files found there and maps it to the selected modules' content roots,
 * optionally removes needless dependencies, and finally drops a content root matching the old Node
 * path; any exception in these steps becomes an error dialog.
 */
package com.jetbrains.nodejs.settings.coreModules;

import com.google.common.collect.Lists;
import com.intellij.ide.scriptingContext.ScriptingLibraryMappings;
import com.intellij.lang.javascript.library.JSLibraryManager;
import com.intellij.lang.javascript.library.JSLibraryMappings;
import com.intellij.lang.javascript.library.JSLibraryType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryType;
import com.intellij.openapi.roots.libraries.scripting.ScriptingLibraryModel;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Processor;
import com.intellij.webcore.ScriptingFrameworkDescriptor;
import com.jetbrains.nodejs.NodeJSBundle;
import com.jetbrains.nodejs.NodeJSSupportSettings;
import com.jetbrains.nodejs.boilerplate.BoilerplateUiUtils;
import com.jetbrains.nodejs.library.NodeCoreModulesManager;
import com.jetbrains.nodejs.settings.IdeaModuleSelector;
import com.jetbrains.nodejs.settings.NeedlessLibraryDependencyManager;
import com.jetbrains.nodejs.settings.NodeSettingsUtil;
import com.jetbrains.nodejs.settings.TaskRunner;
import com.jetbrains.nodejs.util.NodeUiUtil;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SetupNodeCoreSourcesDialog extends DialogWrapper {
  private static final Logger LOG = Logger.getInstance(SetupNodeCoreSourcesDialog.class);

  @NotNull private final Project myProject;
  private final JComponent myCenterPanel;
  private final IdeaModuleSelector myIdeaModuleSelector;
  @NotNull private final String myNodeVersion;
  @NotNull private final String myLibraryName;
  /**
   * Null when the dependency manager reported no needless library names at construction, so every
   * later use checks for null before reading the selection.
   */
  @Nullable private final JCheckBox myRemoveNeedlessDependencies;
  @NotNull private final NeedlessLibraryDependencyManager myDependencyManager;
  @NotNull private final NodeSourcesLocationController myNodeSourcesLocationController;

  public SetupNodeCoreSourcesDialog(@NotNull Project project, @NotNull String nodeVersion, @NotNull final String nodeInterpreterPath) {
    super(project);
    myProject = project;
    myNodeVersion = nodeVersion;
    myLibraryName = NodeSettingsUtil.getCoreLibraryName(nodeVersion);

    setTitle(NodeJSBundle.message("settings.nodejs.core_library.setup_dialog.title", nodeVersion));

    myIdeaModuleSelector = new IdeaModuleSelector(project, nodeVersion);
    myDependencyManager = new NeedlessLibraryDependencyManager(project, myLibraryName);
    // The checkbox is offered only when there is something to remove, and it starts selected so
    // removal happens unless the user opts out.
    if (!myDependencyManager.getNeedlessLibraryNames().isEmpty()) {
      myRemoveNeedlessDependencies = new JCheckBox("Remove old dependencies on Node.js core libraries");
      myRemoveNeedlessDependencies.setSelected(true);
    }
    else {
      myRemoveNeedlessDependencies = null;
    }

    JPanel usageScopePanel = createUsageScopePanel(myIdeaModuleSelector, myRemoveNeedlessDependencies);
    usageScopePanel.setBorder(IdeBorderFactory.createTitledBorder("Usage Scope", true));

    myNodeSourcesLocationController = new NodeSourcesLocationController(nodeVersion, nodeInterpreterPath, getOKAction());

    myCenterPanel = NodeUiUtil.newVerticalPanelOfLeftAlignedChildren(
      myNodeSourcesLocationController.getComponent(),
      usageScopePanel
    );

    setOKButtonText("Configure");

    // init() must run last because DialogWrapper asks createCenterPanel for its content during
    // init, and that returns myCenterPanel, which is only assigned just above.
    init();
  }

  private static JPanel createUsageScopePanel(@NotNull IdeaModuleSelector ideaModuleSelector, @Nullable JCheckBox removeNeedlessDependencies) {
    Collection<Component> components = Lists.newArrayList();
    components.add(ideaModuleSelector.getComponent());
    if (removeNeedlessDependencies != null) {
      // A 10-pixel vertical gap separates the module selector from the checkbox; without the
      // checkbox neither is added.
      components.add(Box.createVerticalStrut(10));
      components.add(removeNeedlessDependencies);
    }

    return BoilerplateUiUtils.newVerticalPanel(0.0f, components);
  }

  @Override
  protected ValidationInfo doValidate() {
    return myNodeSourcesLocationController.validate();
  }

  protected JComponent createCenterPanel() {
    return myCenterPanel;
  }

  @Override
  protected void doOKAction() {
    // The dialog is closed by super.doOKAction before any work starts, so failures in
    // configureSources are reported through a separate error dialog rather than inside this one.
    super.doOKAction();
    ApplicationManager.getApplication().assertIsDispatchThread();
    configureSources();
  }

  @NotNull
  private File fillSourceRootWithNodeCoreModuleFiles() throws IOException {
    // For version "0.10.3" this resolves to <system path>/extLibs/nodejs-0.10.3-src, so each Node
    // version gets its own directory.
    final File nodeHomeDir = new File(new File(PathManager.getSystemPath(), "extLibs"), "nodejs-" + myNodeVersion + "-src");
    // A plain file occupying the path is deleted so mkdirs can create the directory there; an
    // existing directory is kept as is.
    if (nodeHomeDir.exists()) {
      if (!nodeHomeDir.isDirectory()) {
        if (!FileUtil.delete(nodeHomeDir)) {
          throw new IOException("Can not delete " + nodeHomeDir.getAbsolutePath());
        }
      }
    }
    //noinspection ResultOfMethodCallIgnored
    nodeHomeDir.mkdirs();
    // The ignored mkdirs result is replaced by this check, which succeeds both for a fresh
    // directory and for one that already existed.
    if (!nodeHomeDir.isDirectory()) {
      throw new IOException("Can not create " + nodeHomeDir.getAbsolutePath());
    }

    final File sourceRoot = new File(nodeHomeDir, "core-modules-sources");
    final NodeCoreModuleFilesSupplier coreModuleFilesSupplier = myNodeSourcesLocationController.getNodeCoreModuleFilesSupplier();

    // The source root is wiped and recreated so files left by an earlier run cannot end up in the
    // rebuilt library.
    ensureDirIsEmpty(sourceRoot);

    final TaskRunner taskRunner = new TaskRunner(myProject, getTitle());
    coreModuleFilesSupplier.fillSourceRootWithCoreModuleSourceFiles(nodeHomeDir, sourceRoot, taskRunner);

    return sourceRoot;
  }

  private void configureSources() {
    try {
      // Order matters: the library is built from files that must already be on disk, and the old
      // content root is removed only after the new library is in place.
      final File sourceRoot = fillSourceRootWithNodeCoreModuleFiles();

      createNodeCoreLibrary(sourceRoot);

      if (myRemoveNeedlessDependencies != null && myRemoveNeedlessDependencies.isSelected()) {
        myDependencyManager.removeNeedlessUsageScope();
      }
      cleanOldContentRoots();
    }
    catch (Exception e) {
      LOG.info("Can't configureSources", e);
      String message = "Can't set up " + myLibraryName + ".";
      // Only an IOException adds its message to the dialog; any other exception, including the
      // RuntimeException from ensureDirIsEmpty, shows just the generic text.
      if (e instanceof IOException) {
        message += "\n" + e.getMessage();
      }
      Messages.showErrorDialog(myProject, message, getTitle());
    }
  }

  private void cleanOldContentRoots() {
    final NodeJSSupportSettings oldSettings = NodeJSSupportSettings.getInstance(myProject);
    final String oldNodePath = oldSettings.getNodePath();
    // With no old Node path stored there is nothing to match against; setting the path to "" at
    // the end makes later runs return here.
    if (StringUtil.isEmpty(oldNodePath)) {
      return;
    }

    Runnable task = new Runnable() {
      @Override
      public void run() {
        // Virtual file paths use forward slashes, so the stored path is converted before
        // comparison, e.g. C:\node becomes C:/node.
        final String fixedOldNodePath = FileUtil.toSystemIndependentName(oldNodePath);
        Module[] modules = ModuleManager.getInstance(myProject).getModules();
        for (Module module : modules) {
          ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
          // A module gets a modifiable model only when a content entry matches, and it is committed
          // at once. The loop breaks after one removal per module.
          for (ContentEntry contentEntry : rootManager.getContentEntries()) {
            VirtualFile contentRoot = contentEntry.getFile();
            if (contentRoot != null && contentRoot.getPath().equals(fixedOldNodePath)) {
              ModifiableRootModel modifiableModel = rootManager.getModifiableModel();
              modifiableModel.removeContentEntry(contentEntry);
              modifiableModel.commit();
              break;
            }
          }
        }
      }
    };
    ApplicationManager.getApplication().runWriteAction(task);
    oldSettings.setNodePath("");
  }

  private void createNodeCoreLibrary(@NotNull final File sourceRoot) {
    Runnable task = new Runnable() {
      @Override
      public void run() {
        final JSLibraryManager libraryManager = ServiceManager.getService(myProject, JSLibraryManager.class);

        // Only files ending in .js become library roots; other files written by the supplier are
        // ignored.
        List<File> jsFiles = listFilesRecursively(sourceRoot);
        List<VirtualFile> vFiles = Lists.newArrayList();
        for (File f : jsFiles) {
          VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(f);
          // Freshly written files may not be known to the virtual file system yet, so a refreshing
          // lookup is tried; a file still not found is logged and left out of the library.
          if (vf == null) {
            vf = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(f);
            if (vf == null) {
              LOG.info("Can't find VirtualFile: LocalFileSystem.refreshAndFindFileByIoFile(" + f + ") failed");
            }
          }
          if (vf != null) {
            vFiles.add(vf);
          }
        }

        // A library with the same name is removed first, so reconfiguring the same version
        // replaces the library instead of adding a second one.
        ScriptingLibraryModel libraryModel = libraryManager.getLibraryByName(myLibraryName);
        if (libraryModel != null) {
          libraryManager.removeLibrary(libraryModel);
        }

        libraryModel = libraryManager.createLibrary(
          myLibraryName,
          VfsUtil.toVirtualFileArray(vFiles),
          VirtualFile.EMPTY_ARRAY,
          ArrayUtil.EMPTY_STRING_ARRAY);

        libraryModel.setFrameworkDescriptor(new ScriptingFrameworkDescriptor(NodeCoreModulesManager.NODE_CORE_LIBRARY_FRAMEWORK_NAME, myNodeVersion));
        // The lookup of the backing library below runs after this commit, so it reads the table as
        // committed.
        libraryManager.commitChanges();

        LOG.info("Library '" + libraryModel.getName() + "' created.");

        Library originalLibrary = findOriginalLibrary(libraryManager.getLibraryTable(), myLibraryName);

        // Each content root of each selected module is mapped to the library by name; the
        // dependency on the backing library is added per module.
        for (Module module : myIdeaModuleSelector.getAssociatedModules()) {
          ScriptingLibraryMappings libraryMappings = ServiceManager.getService(myProject, JSLibraryMappings.class);
          ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);
          VirtualFile[] roots = moduleRootManager.getContentRoots();
          for (VirtualFile root : roots) {
            libraryMappings.associate(root, libraryModel.getName(), false);
            LOG.info("Library '" + libraryModel.getName() + "' associated with " + root);
          }

          // The dependency is added only when the module lacks it, which keeps repeated runs from
          // creating duplicate order entries.
          if (originalLibrary != null) {
            if (!doesModuleHaveDependency(moduleRootManager, originalLibrary)) {
              ModifiableRootModel model = moduleRootManager.getModifiableModel();
              model.addLibraryEntry(originalLibrary);
              model.commit();
            }
          }
        }
      }
    };

    ApplicationManager.getApplication().runWriteAction(task);
  }

  @Nullable
  private static Library findOriginalLibrary(@NotNull LibraryTable libraryTable, @NotNull final String libraryName) {
    for (Library library : libraryTable.getLibraries()) {
      if (library instanceof LibraryEx) {
        LibraryType libType = ((LibraryEx)library).getType();
        if (libType != null && libType.equals(JSLibraryType.getInstance())) {
          if (libraryName.equals(library.getName())) {
            return library;
          }
        }
      }
    }
    return null;
  }

  /**
   * Scans the module's order entries and compares each library entry's resolved library by equals;
   * entries whose library is unresolved are skipped.
   */
  private static boolean doesModuleHaveDependency(@NotNull ModuleRootManager rootManager, @NotNull Library library) {
    OrderEntry[] orderEntries = rootManager.getOrderEntries();
    for (OrderEntry orderEntry : orderEntries) {
      if (orderEntry instanceof LibraryOrderEntry) {
        LibraryOrderEntry libraryOrderEntry = (LibraryOrderEntry)orderEntry;
        Library moduleLibrary = libraryOrderEntry.getLibrary();
        if (moduleLibrary != null && moduleLibrary.equals(library)) {
          return true;
        }
      }
    }
    return false;
  }

  private static List<File> listFilesRecursively(@NotNull final File dir) {
    final List<File> result = Lists.newArrayList();
    FileUtil.processFilesRecursively(dir, new Processor<File>() {
      @Override
      public boolean process(File file) {
        if (file.isFile()) {
          if (file.getName().endsWith(".js")) {
            result.add(file);
          }
        }
        // Returning true lets the traversal continue through the whole tree.
        return true;
      }
    });
    return result;
  }

  /**
   * Deletes the whole directory tree if present, then recreates it empty; a failure to create it
   * surfaces as a RuntimeException, which configureSources catches like any other exception.
   */
  private static void ensureDirIsEmpty(@NotNull final File sourceRoot) {
    if (sourceRoot.exists()) {
      FileUtil.delete(sourceRoot);
    }
    //noinspection ResultOfMethodCallIgnored
    sourceRoot.mkdirs();
    if (!sourceRoot.isDirectory()) {
      throw new RuntimeException("Can not create " + sourceRoot);
    }
  }
}
