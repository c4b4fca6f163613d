/*
 * Adds the bundled Node symbols file to the resolve scope of whichever file is passed, so the
 * symbols it declares resolve everywhere. Each call returns a scope holding just that file's PSI,
 * or null when it cannot be found.
 */
package com.jetbrains.nodejs.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveScopeEnlarger;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Resolve extender that enlarges scope for embedded symbols library.
 */
public class NodeEmbeddedLibraryScopeEnlarger extends ResolveScopeEnlarger {
  public NodeEmbeddedLibraryScopeEnlarger() {
  }

  @Override
  public SearchScope getAdditionalResolveScope(@NotNull VirtualFile file, Project project) {
    // A new provider is built on each call, so each call looks up the resource file again.
    NodeEmbeddedLibraryProvider embeddedSymbolsProvider = new NodeEmbeddedLibraryProvider();

    // only the first library file is taken into account
    Iterator<VirtualFile> providerFiles = embeddedSymbolsProvider.getPredefinedLibraryFiles().iterator();
    if (providerFiles.hasNext()) {
      final PsiFile psiFile = PsiManager.getInstance(project).findFile(providerFiles.next());
      if (psiFile != null) {
        // The extra scope covers only this one PSI file.
        return new LocalSearchScope(psiFile);
      }
    }

    // Null tells the platform that no extra scope is added.
    return null;
  }
}
