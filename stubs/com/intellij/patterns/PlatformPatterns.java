// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class PlatformPatterns {
  @NotNull
  public static <T extends PsiElement> PsiElementPattern<T> psiElement(@NotNull Class<T> c) {
    return new PsiElementPattern<T>(c);
  }
}
