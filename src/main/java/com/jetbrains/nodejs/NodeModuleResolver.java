/*
 * Finds the file that a required module name maps to on disk, in the manner of Node's require
 * lookup, using java.io.File. Each public resolve method covers one location kind: core modules
 * from NodeCoreModulesManager, node_modules directories walking up from the requester, NODE_PATH
 * directories read once at construction, and the global modules directory from NodeSettings. A
 * candidate is tried as a file (exact name, then with .js, .json or .node appended) and, except in
 * the global directory, then as a directory (package.json "main", then index.*). The "main" values
 * are cached per package.json and checked against its modification count.
 */
package com.jetbrains.nodejs;

import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.intellij.lang.javascript.json.JSONFileType;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.ArrayUtil;
import com.intellij.util.EnvironmentUtil;
import com.jetbrains.nodejs.library.NodeCoreModulesManager;
import com.jetbrains.nodejs.settings.NodeSettings;
import com.jetbrains.nodejs.settings.NodeSettingsUtil;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Core methods to perform search of required modules in different locations of file system
 */
public class NodeModuleResolver {
  /**
   * Order matters: the first existing match wins, so x.js is chosen over x.json.
   */
  private static final String[] FILE_EXTENSIONS_IN_ORDER = new String[] {".js", ".json", ".node"};

  private final Project myProject;
  private final String[] myNodePathsFromEnvVar;

  /**
   * Insertion-ordered map capped at 1000 entries: once a put pushes the size past 1000, the oldest
   * inserted entry is dropped. The synchronized wrapper lets several threads resolve at once.
   */
  private final Map<VirtualFile, Pair<String, Long>> myMainKeyValueFromPackageJsonCache = Collections.synchronizedMap(
    new LinkedHashMap<VirtualFile, Pair<String, Long>>() {
      @Override
      protected boolean removeEldestEntry(Map.Entry<VirtualFile, Pair<String, Long>> eldest) {
        return size() > 1000;
      }
    });

  public NodeModuleResolver(@NotNull Project project) {
    myProject = project;
    // NODE_PATH is read once per resolver, so later changes to the environment are not seen by
    // this instance.
    myNodePathsFromEnvVar = fetchPathsFromNodePathEnvVariable();
  }

  @NotNull
  private static String getNodePathEnvVariable() {
    Map<String, String> envProperties = EnvironmentUtil.getEnviromentProperties();
    String path = envProperties.get("NODE_PATH");
    //noinspection ConstantConditions
    return StringUtil.notNullize(path);
  }

  @NotNull
  private static String[] fetchPathsFromNodePathEnvVariable() {
    final String path = getNodePathEnvVariable();

    // Splits on ';' on Windows and ':' elsewhere and keeps only absolute paths of existing
    // directories; e.g. /a:/b::rel keeps /a and /b if they exist, dropping the empty piece and the
    // relative rel.
    final char SEPARATOR = SystemInfo.isWindows ? ';' : ':';
    Iterable<String> items = Splitter.on(SEPARATOR).split(path);
    final List<String> dirs = Lists.newArrayList(Iterables.filter(items, new Predicate<String>() {
      @Override
      public boolean apply(String path) {
        if (StringUtil.isNotEmpty(path)) {
          File dir = new File(path);
          if (dir.isAbsolute() && dir.isDirectory()) {
            return true;
          }
        }
        return false;
      }
    }));

    return ArrayUtil.toStringArray(dirs);
  }

  @Nullable
  public VirtualFile resolveCoreModule(@NotNull String moduleName) {
    NodeCoreModulesManager nodeCoreModulesManager = ServiceManager.getService(myProject, NodeCoreModulesManager.class);
    return nodeCoreModulesManager.findCoreModuleFileByName(moduleName);
  }


  @Nullable
  public File resolveModuleFromNodeModulesDir(@NotNull File requesterModule, @NotNull String requiredModuleName) {

    // Starts at the requester's own directory and checks the node_modules of each ancestor up to
    // the root, so the closest match wins; /p/src/a.js requiring x tries /p/src/node_modules/x,
    // then /p/node_modules/x, then /node_modules/x.
    File parent = requesterModule.getParentFile();
    while (parent != null) {
      final File nodeModulesDir = new File(parent, "node_modules");
      if (nodeModulesDir.isDirectory()) {
        final File file = new File(nodeModulesDir, requiredModuleName);
        // The file form is tried before the directory form, so node_modules/x.js wins over
        // node_modules/x/.
        File res = loadFile(file);
        if (res != null) {
          return res;
        }

        res = loadDirectory(file);
        if (res != null) {
          return res;
        }
      }

      parent = parent.getParentFile();
    }
    return null;
  }


  @Nullable
  public File resolveGloballyInstalledModule(@NotNull String requiredModuleName) {
    NodeSettings nodeSettings = NodeSettingsUtil.getSettings();
    File globalNodeModulesDir = nodeSettings.getGlobalNodeModulesDir();
    if (globalNodeModulesDir != null) {
      File file = new File(globalNodeModulesDir, requiredModuleName);
      // Only the directory form is tried here; a plain x.js lying directly in the global directory
      // is not matched.
      File resolved = loadDirectory(file);
      if (resolved != null) {
        return resolved;
      }
    }
    return null;
  }


  @Nullable
  public File resolveModuleFromNodePathEnvVar(@NotNull String requiredModuleName) {
    // Directories are tried in NODE_PATH order, and the first that yields a file or a directory
    // match wins.
    for (String dir : myNodePathsFromEnvVar) {
      File candidate = new File(dir, requiredModuleName);

      File resolved = loadFile(candidate);
      if (resolved == null) {
        resolved = loadDirectory(candidate);
      }
      if (resolved != null) {
        return resolved;
      }
    }
    return null;
  }

  public static boolean isFileModuleRequired(@NotNull String requiredModuleName) {
    // Path-like names are those starting with /, ./ or ../; names such as fs or lodash/fp are
    // treated as module names.
    return requiredModuleName.startsWith("/") || requiredModuleName.startsWith("./") || requiredModuleName.startsWith("../");
  }

  @Nullable
  private static File loadFile(@NotNull File file) {
    // An existing file is returned as is; otherwise the extensions are appended in order within
    // the parent directory, e.g. lib/util tries lib/util.js, lib/util.json, lib/util.node. Null is
    // returned when the parent directory does not exist.
    if (file.isFile()) {
      return file;
    }
    else {
      File parentDir = file.getParentFile();
      if (parentDir != null && parentDir.isDirectory()) {
        String baseName = file.getName();
        for (String ext : FILE_EXTENSIONS_IN_ORDER) {
          File candidate = new File(parentDir, baseName + ext);
          if (candidate.isFile()) {
            return candidate;
          }
        }
        return null;
      }
      else {
        return null;
      }
    }
  }

  @Nullable
  private File loadDirectory(@NotNull File dir) {
    if (!dir.isDirectory()) return null;

    File packageJson = new File(dir, "package.json");
    if (packageJson.isFile()) {
      // A VirtualFile is needed so that package.json can be parsed through PSI; the refreshing
      // lookup runs only when the file is not yet known.
      VirtualFile vFile = LocalFileSystem.getInstance().findFileByIoFile(packageJson);
      if (vFile == null) {
        vFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(packageJson);
      }
      if (vFile != null) {
        String relativePath = findMainKeyValueInPackageJson(vFile);
        if (relativePath != null) {
          // The "main" path is taken relative to the package directory and also gets the extension
          // fallback, so "main": "lib/app" finds lib/app.js. If nothing matches, the index files
          // below are tried.
          File relativeFile = loadFile(new File(dir, relativePath));
          if (relativeFile != null) {
            return relativeFile;
          }
        }
      }
    }

    // Fallback when there is no usable "main": index.js, then index.json, then index.node.
    for (String ext : FILE_EXTENSIONS_IN_ORDER) {
      File candidate = new File(dir, "index" + ext);
      if (candidate.isFile()) {
        return candidate;
      }
    }

    return null;
  }

  @Nullable
  private String findMainKeyValueInPackageJson(@NotNull VirtualFile packageJson) {
    Pair<String, Long> value = myMainKeyValueFromPackageJsonCache.get(packageJson);
    // A cached value is reused only while the file's modification count is unchanged; after an
    // edit the count differs and "main" is parsed again.
    if (value != null && value.second != packageJson.getModificationCount()) {
      value = null;
    }
    if (value == null) {
      String mainPath = calcMainKeyValueInPackageJson(packageJson);
      // A missing "main" is cached too, as a null path, so such files are not reparsed until they
      // change.
      value = Pair.create(mainPath, packageJson.getModificationCount());
      myMainKeyValueFromPackageJsonCache.put(packageJson, value);
    }
    return value.first;
  }

  @Nullable
  private String calcMainKeyValueInPackageJson(@NotNull VirtualFile packageJson) {
    final PsiFile psiFile = PsiManager.getInstance(myProject).findFile(packageJson);
    // Only a file parsed as JSON into a JSFile is read; anything else yields no "main" value.
    if (psiFile == null || psiFile.getFileType() != JSONFileType.JSON) {
      return null;
    }

    if (!(psiFile instanceof JSFile)) {
      return null;
    }

    JSFile jsFile = (JSFile)psiFile;
    PsiElement[] children = jsFile.getChildren();
    // Scans the properties of top-level object literals, and the first one with key main wins.
    // Quotes are stripped from both key and value, so "main": "./lib/index.js" returns
    // ./lib/index.js.
    for (PsiElement topLevelChildElement : children) {
      if (topLevelChildElement instanceof JSObjectLiteralExpression) {
        JSObjectLiteralExpression objectLiteral = (JSObjectLiteralExpression)topLevelChildElement;
        JSProperty[] properties = objectLiteral.getProperties();
        if (properties != null) {
          for (JSProperty property : properties) {
            PsiElement keyElement = property.getFirstChild();
            if (keyElement instanceof LeafPsiElement) {
              String key = StringUtil.stripQuotesAroundValue(keyElement.getText());
              if ("main".equals(key)) {
                PsiElement valueElement = property.getValue();
                if (valueElement != null) {
                  return StringUtil.stripQuotesAroundValue(valueElement.getText());
                }
              }
            }
          }
        }
      }
    }
    return null;
  }
}
