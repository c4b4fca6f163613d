// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public interface PsiReference {
  PsiElement getElement();

  TextRange getRangeInElement();

  PsiElement resolve();

  @NotNull
  String getCanonicalText();

  PsiElement handleElementRename(String newName) throws IncorrectOperationException;

  PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException;

  boolean isReferenceTo(PsiElement element);

  @NotNull
  Object[] getVariants();

  boolean isSoft();
}
