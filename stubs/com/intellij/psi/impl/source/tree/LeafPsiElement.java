// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.PsiFileImpl;

import org.jetbrains.annotations.NotNull;

/**
 * A token: a name or a key.
 */
public class LeafPsiElement extends PsiElementBase {
  public LeafPsiElement(@NotNull PsiElement parent, @NotNull PsiFileImpl file, int start, int end) {
    super(parent, file, start, end);
  }

  @NotNull
  @Override
  protected PsiElement[] computeChildren() {
    return PsiElement.EMPTY_ARRAY;
  }
}
