/*
 * Attaches references to the string literal passed to an unqualified require(...) call in
 * JavaScript. Names starting with "/", "./" or "../" become a chain of file references, one per
 * path segment, resolved from the file's directory or, for absolute paths, from the filesystem
 * root. Any other name becomes a single NonFileModulePsiReference. That reference asks
 * NodeModuleResolver in turn for a core module, a node_modules match up the requesting file's
 * ancestors, a NODE_PATH match and finally a globally installed module. Completion variants for it
 * come from the file-name index.
 */
package com.jetbrains.nodejs;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.javascript.JavaScriptReferenceContributor;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.ManagingFS;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.filters.position.FilterPattern;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FileBasedIndex;
import com.jetbrains.nodejs.library.ConfigureNodeCoreLibraryFix;
import com.jetbrains.nodejs.library.NodeCoreModulesManager;

import gnu.trove.THashSet;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class NodeJSReferenceContributor extends PsiReferenceContributor {

  @Override
  public void registerReferenceProviders(PsiReferenceRegistrar psiReferenceRegistrar) {

    // The filter looks at the literal's parent and accepts it only when that sits inside a call
    // whose method reference is named require and has no qualifier, so require('x') matches but
    // obj.require('x') does not.
    ElementPattern<JSLiteralExpression> pattern = PlatformPatterns.psiElement(JSLiteralExpression.class)
      .and(new FilterPattern(new ElementFilter() {
        @Override
        public boolean isAcceptable(Object element, PsiElement context) {
          PsiElement psiElement = (PsiElement) element;
          JSReferenceExpression methodExpression = JSUtils.getMethodNameIfInsideCall(psiElement.getParent());
          return (methodExpression != null && "require".equals(methodExpression.getReferencedName()) && methodExpression.getQualifier() == null);
        }

        @Override
        public boolean isClassAcceptable(Class hintClass) {
          // The element class is already restricted by psiElement(JSLiteralExpression.class), so
          // no further class check is needed here.
          return true;
        }
      }));

    psiReferenceRegistrar.registerReferenceProvider(pattern, new PsiReferenceProvider() {
      @NotNull
      @Override
      public PsiReference[] getReferencesByElement(@NotNull final PsiElement psiElement, @NotNull ProcessingContext processingContext) {
        // The literal text still holds its quotes; stripping them gives the module name, e.g. 'fs'
        // becomes fs and "./lib/util" becomes ./lib/util.
        String requiredModuleName = StringUtil.stripQuotesAroundValue(psiElement.getText());
        if (NodeModuleResolver.isFileModuleRequired(requiredModuleName)) {
          // The start offset of 1 skips the opening quote so that the segment ranges line up with
          // the text inside the literal.
          FileReferenceSet fileReferenceSet = new FileReferenceSet(requiredModuleName, psiElement, 1, this, false, false) {

            @NotNull
            @Override
            public Collection<PsiFileSystemItem> computeDefaultContexts() {
              // For an absolute path such as /usr/lib/x, resolution starts at the filesystem root:
              // on Windows it is looked up through ManagingFS with an empty name, elsewhere as
              // "/". If the root or its directory cannot be found, the default contexts are used
              // instead.
              if (isAbsolutePathReference()) {
                VirtualFile root = SystemInfo.isWindows
                                   ? ManagingFS.getInstance().findRoot("", LocalFileSystem.getInstance())
                                   : LocalFileSystem.getInstance().findFileByPath("/");
                if (root != null) {
                  PsiDirectory psiDirectory = psiElement.getManager().findDirectory(root);
                  if (psiDirectory != null) {
                    return Collections.<PsiFileSystemItem>singleton(psiDirectory);
                  }
                }
              }

              return super.computeDefaultContexts();
            }

            @Override
            public FileReference createFileReference(TextRange range, int index, String text) {
              // Each path segment, numbered by index, becomes a JSModuleReference covering its own
              // range in the literal.
              return new JavaScriptReferenceContributor.JSModuleReference(text, index, range, this);
            }
          };

          return fileReferenceSet.getAllReferences();
        }
        else {
          // A module name such as fs or lodash gets one reference covering the whole name.
          return new PsiReference[]{new NonFileModulePsiReference(psiElement, requiredModuleName)};
        }
      }
    });
  }

  /**
   * Works in two passes. The first collects every indexed file name ending in .js or .coffee. The
   * second looks each name up within the project's all-scope and records its base name in a set,
   * so util.js and util.coffee both yield util once. Names with no file in that scope add nothing.
   */
  private static Set<String> listJSModules(Project project) {
    final Collection<String> all = Lists.newArrayList();
    FileBasedIndex.getInstance().processAllKeys(FilenameIndex.NAME, new Processor<String>() {
      @Override
      public boolean process(String s) {
        if (s.endsWith(".js") || s.endsWith(".coffee")) {
          all.add(s);
        }
        return true;
      }
    }, project);

    final Set<String> real = new THashSet<String>();
    final FileBasedIndex.ValueProcessor<Void> processor = new FileBasedIndex.ValueProcessor<Void>() {
      @Override
      public boolean process(VirtualFile virtualFile, Void aVoid) {
        real.add(virtualFile.getNameWithoutExtension());
        // Returning false stops after the first file for this name: every file with the same name
        // has the same base name, so one hit is enough.
        return false;
      }
    };

    GlobalSearchScope scope = GlobalSearchScope.allScope(project);
    for (String name : all) {
      FileBasedIndex.getInstance().processValues(FilenameIndex.NAME, name, null, processor, scope);
    }
    return real;
  }

  /**
   * Reference for a module name that is not a path. It resolves to a PsiFile through
   * NodeModuleResolver, and it reports itself as a hard error only for unattached core modules,
   * offering a fix for them.
   */
  private static class NonFileModulePsiReference implements PsiReference, LocalQuickFixProvider, EmptyResolveMessageProvider {
    private final PsiElement myPsiElement;
    private final String myRequiredModuleName;

    public NonFileModulePsiReference(@NotNull PsiElement psiElement, @NotNull String requiredModuleName) {
      myPsiElement = psiElement;
      myRequiredModuleName = requiredModuleName;
    }

    @Override
    public PsiElement getElement() {
      return myPsiElement;
    }

    @Override
    public TextRange getRangeInElement() {
      // Skips the first and last characters, which are the quotes: for 'fs' the length is 4 and
      // the range 1..3 covers fs.
      return new TextRange(1, myPsiElement.getTextLength() - 1);
    }

    @Override
    public PsiElement resolve() {

      NodeModuleResolver moduleResolver = ServiceManager.getService(myPsiElement.getProject(), NodeModuleResolver.class);

      // 1. core modules
      VirtualFile resolvedVirtualFile = moduleResolver.resolveCoreModule(myRequiredModuleName);
      // Stays null when a core module is found, so the file-system searches below run only when
      // the core lookup fails.
      File resolvedIoFile = null;

      if (resolvedVirtualFile == null) {

        // 2. search in node_modules under current file hierarchy
        PsiFile psiFile = myPsiElement.getContainingFile();
        VirtualFile vFile = psiFile.getVirtualFile();
        if (vFile != null && vFile.isValid()) {
          // The node_modules search needs a real path on disk. A file without a valid virtual file
          // skips this step and goes straight to NODE_PATH.
          File requester = new File(vFile.getPath());
          resolvedIoFile = moduleResolver.resolveModuleFromNodeModulesDir(requester, myRequiredModuleName);
        }

        // 3. search in dirs specified by environment variable NODE_PATH
        if (resolvedIoFile == null) {
          resolvedIoFile = moduleResolver.resolveModuleFromNodePathEnvVar(myRequiredModuleName);
        }

        // 4. search in global module dir
        if (resolvedIoFile == null) {
          resolvedIoFile = moduleResolver.resolveGloballyInstalledModule(myRequiredModuleName);
        }
      }

      if (resolvedVirtualFile == null) {
        // Directories are not turned into virtual files. The non-refreshing lookup is tried first,
        // and a refresh runs only when the file is not yet known to the virtual file system, such
        // as one created outside the IDE.
        if (resolvedIoFile != null && resolvedIoFile.isFile()) {
          // get virtual file if we have an actual file and not directory
          resolvedVirtualFile = LocalFileSystem.getInstance().findFileByIoFile(resolvedIoFile);
          if (resolvedVirtualFile == null) {
            resolvedVirtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(resolvedIoFile);
          }
        }
      }

      if (resolvedVirtualFile != null && resolvedVirtualFile.isValid()) {
        // Returns the PsiFile for the resolved file, or null below when no step produced a valid
        // file.
        return myPsiElement.getManager().findFile(resolvedVirtualFile);
      }
      return null;
    }

    @NotNull
    @Override
    public String getCanonicalText() {
      // The canonical text is the module name without quotes.
      return getRangeInElement().substring(myPsiElement.getText());
    }

    @Override
    public PsiElement handleElementRename(String s) throws IncorrectOperationException {
      // Renaming is not supported; the exception tells the platform that this reference cannot be
      // updated.
      throw new IncorrectOperationException();
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement psiElement) throws IncorrectOperationException {
      throw new IncorrectOperationException();
    }

    @Override
    public boolean isReferenceTo(PsiElement psiElement) {
      // Compares by identity against a fresh result, so each call repeats the full resolution
      // search.
      return resolve() == psiElement;
    }

    @NotNull
    @Override
    public Object[] getVariants() {
      // Offers the base names of all indexed .js and .coffee files, wherever they sit, not only
      // those reachable by the resolution order.
      return listJSModules(getElement().getProject()).toArray();
    }

    @Override
    public boolean isSoft() {
      // Returns false only for a core module name while core module sources are not attached. Only
      // then is an unresolved reference reported, with the message and quick fix below; every
      // other unresolved name stays silent.
      boolean isCoreModule = NodeCoreModulesManager.isCoreModuleName(myRequiredModuleName);
      if (isCoreModule) {
        NodeCoreModulesManager coreModulesManager = ServiceManager.getService(myPsiElement.getProject(), NodeCoreModulesManager.class);
        if (!coreModulesManager.isCoreModulesAttached()) {
          return false;
        }
      }
      return true;
    }

    @Override
    public String getUnresolvedMessagePattern() {
      return "Node.js core module sources are not configured";
    }

    @Override
    public LocalQuickFix[] getQuickFixes() {
      // The quick fix configures the Node.js core library, matching the message above, which
      // covers the one case where the reference is not soft.
      return new LocalQuickFix[] {new ConfigureNodeCoreLibraryFix()};
    }
  }
}
