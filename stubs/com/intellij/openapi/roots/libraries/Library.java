// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.roots.libraries;

public interface Library {
  String getName();
}
