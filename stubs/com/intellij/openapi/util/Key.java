// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.util;

public class Key<T> {
  private final String myName;

  public Key(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
