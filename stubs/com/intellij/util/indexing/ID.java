// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.util.indexing;

import org.jetbrains.annotations.NotNull;

public class ID<K, V> {
  private final String myName;

  public ID(@NotNull String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
