// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.patterns;

import com.google.common.collect.Lists;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Accepts an instance of its class that every pattern added with and() accepts.
 */
public class PsiElementPattern<T> implements ElementPattern<T> {
  private final Class<T> myClass;
  private final List<ElementPattern<?>> myAnd = Lists.newArrayList();

  PsiElementPattern(@NotNull Class<T> c) {
    myClass = c;
  }

  @NotNull
  public PsiElementPattern<T> and(@NotNull ElementPattern<?> pattern) {
    // This adds to the pattern itself, unlike IntelliJ, whose and() returns a new pattern.
    myAnd.add(pattern);
    return this;
  }

  @Override
  public boolean accepts(Object o) {
    if (!myClass.isInstance(o)) return false;
    for (ElementPattern<?> pattern : myAnd) {
      if (!pattern.accepts(o)) return false;
    }
    return true;
  }
}
