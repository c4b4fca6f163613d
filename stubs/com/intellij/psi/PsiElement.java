// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  @Nullable
  PsiElement getParent();

  @NotNull
  PsiElement[] getChildren();

  @Nullable
  PsiElement getFirstChild();

  @NotNull
  String getText();

  int getTextLength();

  /**
   * The offset of the element's text in its file.
   */
  int getTextOffset();

  PsiFile getContainingFile();

  @NotNull
  Project getProject();

  @NotNull
  PsiManager getManager();

  /**
   * The references that the registered reference contributors give for this element.
   */
  @NotNull
  PsiReference[] getReferences();
}
