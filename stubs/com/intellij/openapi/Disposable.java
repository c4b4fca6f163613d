// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
