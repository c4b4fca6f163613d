// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.util;

public interface Computable<T> {
  T compute();
}
