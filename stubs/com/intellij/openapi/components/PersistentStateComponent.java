// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
