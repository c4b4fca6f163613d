// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;

public interface ElementFilter {
  boolean isAcceptable(Object element, PsiElement context);

  boolean isClassAcceptable(Class hintClass);
}
