// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  PsiElement getPsiElement();
}
