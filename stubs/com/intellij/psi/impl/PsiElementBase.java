// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceRegistrar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An element over a range of its file's text.
 */
public abstract class PsiElementBase implements PsiElement {
  private final PsiElement myParent;
  protected final PsiFileImpl myFile;
  private final int myStart;
  private final int myEnd;
  private PsiElement[] myChildren;

  protected PsiElementBase(@Nullable PsiElement parent, @Nullable PsiFileImpl file, int start, int end) {
    myParent = parent;
    myFile = file != null ? file : (PsiFileImpl)this;
    myStart = start;
    myEnd = end;
  }

  @NotNull
  protected abstract PsiElement[] computeChildren();

  @Nullable
  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @NotNull
  @Override
  public synchronized PsiElement[] getChildren() {
    if (myChildren == null) myChildren = computeChildren();
    return myChildren;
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
    return myFile.getSourceText().substring(myStart, myEnd);
  }

  @Override
  public int getTextLength() {
    return myEnd - myStart;
  }

  @Override
  public int getTextOffset() {
    return myStart;
  }

  @Override
  public PsiFile getContainingFile() {
    return myFile;
  }

  @NotNull
  @Override
  public Project getProject() {
    return getManager().getProject();
  }

  @NotNull
  @Override
  public PsiManager getManager() {
    return myFile.getManager();
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    return PsiReferenceRegistrar.getReferences(this);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + getText();
  }
}
