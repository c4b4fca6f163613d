// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSElement extends PsiElement {}
