// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi.filters.position;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;

import org.jetbrains.annotations.NotNull;

public class FilterPattern implements ElementPattern<Object> {
  private final ElementFilter myFilter;

  public FilterPattern(@NotNull ElementFilter filter) {
    myFilter = filter;
  }

  @Override
  public boolean accepts(Object o) {
    // Objects that are not a PsiElement are rejected here; the platform's FilterPattern passes
    // them to the filter with a null context.
    return o instanceof PsiElement && myFilter.isClassAcceptable(o.getClass()) && myFilter.isAcceptable(o, (PsiElement)o);
  }
}
