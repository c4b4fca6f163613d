// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.google.common.collect.Lists;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One path segment: ".", ".." or a name, resolved in the folder that the segment before it resolves to.
 */
public class FileReference implements PsiReference {
  protected final FileReferenceSet mySet;
  private final TextRange myRange;
  protected final int myIndex;
  private final String myText;

  public FileReference(@NotNull FileReferenceSet set, TextRange range, int index, String text) {
    mySet = set;
    myRange = range;
    myIndex = index;
    myText = text;
  }

  @NotNull
  private Collection<PsiFileSystemItem> getContexts() {
    if (myIndex == 0) return mySet.getDefaultContexts();
    PsiElement previous = mySet.getAllReferences()[myIndex - 1].resolve();
    return previous instanceof PsiDirectory
           ? Collections.<PsiFileSystemItem>singleton((PsiDirectory)previous)
           : Collections.<PsiFileSystemItem>emptyList();
  }

  @Nullable
  protected PsiFileSystemItem resolveIn(@NotNull PsiDirectory directory, @NotNull String name) {
    if (".".equals(name)) return directory;
    if ("..".equals(name)) return directory.getParent();
    VirtualFile child = directory.getVirtualFile().findChild(name);
    if (child == null) return null;
    PsiManager manager = directory.getManager();
    return child.isDirectory() ? manager.findDirectory(child) : manager.findFile(child);
  }

  @Override
  public PsiElement resolve() {
    for (PsiFileSystemItem context : getContexts()) {
      if (context instanceof PsiDirectory) {
        PsiFileSystemItem item = resolveIn((PsiDirectory)context, myText);
        if (item != null) return item;
      }
    }
    return null;
  }

  @Override
  public PsiElement getElement() {
    return mySet.getElement();
  }

  @Override
  public TextRange getRangeInElement() {
    return myRange;
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    return myText;
  }

  @Override
  public PsiElement handleElementRename(String newName) throws IncorrectOperationException {
    // Renaming is refused here; the platform's FileReference rewrites the segment to the new name.
    throw new IncorrectOperationException();
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    // Binding is refused too, where the platform rewrites the path to point at the given element.
    throw new IncorrectOperationException();
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    return resolve() == element;
  }

  /**
   * The names in the folders this segment is looked up in.
   */
  @NotNull
  @Override
  public Object[] getVariants() {
    List<String> names = Lists.newArrayList();
    for (PsiFileSystemItem context : getContexts()) {
      for (VirtualFile child : context.getVirtualFile().getChildren()) {
        names.add(child.getName());
      }
    }
    return names.toArray();
  }

  @Override
  public boolean isSoft() {
    return false;
  }
}
