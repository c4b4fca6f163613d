// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi.impl;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

/**
 * A file with no structure: a .node binary, a text file.
 */
public class PsiFileImpl extends PsiElementBase implements PsiFile {
  private final PsiManager myManager;
  private final VirtualFile myVirtualFile;
  private final String myText;
  private final long myModificationCount;

  public PsiFileImpl(@NotNull PsiManager manager, @NotNull VirtualFile virtualFile, @NotNull String text, long modificationCount) {
    super(null, null, 0, text.length());
    myManager = manager;
    myVirtualFile = virtualFile;
    myText = text;
    myModificationCount = modificationCount;
  }

  @NotNull
  public String getSourceText() {
    return myText;
  }

  public long getModificationCount() {
    return myModificationCount;
  }

  @NotNull
  @Override
  protected PsiElement[] computeChildren() {
    return PsiElement.EMPTY_ARRAY;
  }

  @Override
  public PsiDirectory getParent() {
    VirtualFile parent = myVirtualFile.getParent();
    return parent != null ? myManager.findDirectory(parent) : null;
  }

  @NotNull
  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myVirtualFile;
  }

  @Override
  public String getName() {
    return myVirtualFile.getName();
  }

  @Override
  public FileType getFileType() {
    // Every file reports a plain text type here, whatever its extension, where the platform gives
    // the type registered for the file.
    return new FileType("PLAIN_TEXT");
  }
}
