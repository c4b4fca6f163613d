/*
 * Registers one predefined JS library, named LIBRARY_NAME, made from a symbols file bundled as a
 * classpath resource beside this class. getPredefinedLibraries wraps whatever
 * getPredefinedLibraryFiles finds into a single ScriptingLibraryModel.
 */
package com.jetbrains.nodejs.library;

import com.intellij.lang.javascript.library.JSPredefinedLibraryProvider;
import com.intellij.openapi.roots.libraries.scripting.ScriptingLibraryModel;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;

import java.net.URL;
import java.util.Collections;
import java.util.Set;

/**
 * Library provider that registers symbol for node global objects.
 */
public class NodeEmbeddedLibraryProvider extends JSPredefinedLibraryProvider {
  private static final String FILE_NAME = "node_embedded_symbols.js";
  private static final String LIBRARY_NAME = "Node.js Embedded Symbols";
  /**
   * The resource name has no leading slash, so it resolves within this class's package. The URL is
   * null when the resource is missing from the classpath.
   */
  private final URL myUrl = NodeEmbeddedLibraryProvider.class.getResource(FILE_NAME);

  public NodeEmbeddedLibraryProvider() {
  }

  @Override
  public ScriptingLibraryModel[] getPredefinedLibraries() {
    final Set<VirtualFile> libFiles = getPredefinedLibraryFiles();

    // When the resource has no virtual file, the model is still returned, but it holds no source
    // files.
    final ScriptingLibraryModel model = new ScriptingLibraryModel(LIBRARY_NAME,
                                                                  VfsUtil.toVirtualFileArray(libFiles),
                                                                  VirtualFile.EMPTY_ARRAY,
                                                                  ArrayUtil.EMPTY_STRING_ARRAY,
                                                                  true);
    return new ScriptingLibraryModel[]{model};
  }

  @Override
  public Set<VirtualFile> getPredefinedLibraryFiles() {
    if (myUrl == null) {
      // A missing resource counts as a broken installation and fails loudly instead of returning
      // an empty set.
      throw new AssertionError("Can not find " + FILE_NAME + ", the installation is possibly broken.");
    }

    // The URL can exist and still map to no virtual file; in that case the result is an empty set.
    final VirtualFile result = VfsUtil.findFileByURL(myUrl);
    if (result != null) {
      return Collections.singleton(result);
    }

    return Collections.emptySet();
  }
}
