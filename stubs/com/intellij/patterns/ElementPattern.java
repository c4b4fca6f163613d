// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.patterns;

public interface ElementPattern<T> {
  boolean accepts(Object o);
}
