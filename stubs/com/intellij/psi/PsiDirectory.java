// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PsiDirectory is an interface in the IntelliJ platform; in this stub it is a class that only
 * PsiManager builds, over one VirtualFile.
 */
public class PsiDirectory implements PsiFileSystemItem {
  private final PsiManager myManager;
  private final VirtualFile myVirtualFile;

  PsiDirectory(@NotNull PsiManager manager, @NotNull VirtualFile virtualFile) {
    myManager = manager;
    myVirtualFile = virtualFile;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myVirtualFile;
  }

  @Override
  public String getName() {
    return myVirtualFile.getName();
  }

  @Nullable
  @Override
  public PsiDirectory getParent() {
    VirtualFile parent = myVirtualFile.getParent();
    return parent != null ? myManager.findDirectory(parent) : null;
  }

  @NotNull
  @Override
  public PsiElement[] getChildren() {
    VirtualFile[] files = myVirtualFile.getChildren();
    PsiElement[] children = new PsiElement[files.length];
    for (int i = 0; i < files.length; i++) {
      children[i] = files[i].isDirectory() ? myManager.findDirectory(files[i]) : myManager.findFile(files[i]);
    }
    return children;
  }

  @Nullable
  @Override
  public PsiElement getFirstChild() {
    PsiElement[] children = getChildren();
    return children.length > 0 ? children[0] : null;
  }

  @NotNull
  @Override
  public String getText() {
    return "";
  }

  @Override
  public int getTextLength() {
    return 0;
  }

  @Override
  public int getTextOffset() {
    return 0;
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @NotNull
  @Override
  public Project getProject() {
    return myManager.getProject();
  }

  @NotNull
  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    return new PsiReference[0];
  }

  @Override
  public String toString() {
    return "PsiDirectory:" + myVirtualFile.getPath();
  }
}
