// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class JSUtils {
  /**
   * For the argument list of a call such as a.b(...), the method's reference a.b; else null.
   */
  @Nullable
  public static JSReferenceExpression getMethodNameIfInsideCall(@Nullable PsiElement element) {
    if (element instanceof JSArgumentList && element.getParent() instanceof JSCallExpression) {
      PsiElement method = ((JSCallExpression)element.getParent()).getMethodExpression();
      if (method instanceof JSReferenceExpression) return (JSReferenceExpression)method;
    }
    return null;
  }
}
