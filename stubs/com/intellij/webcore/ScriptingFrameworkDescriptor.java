// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.webcore;

import org.jetbrains.annotations.NotNull;

public class ScriptingFrameworkDescriptor {
  private final String myFrameworkName;

  public ScriptingFrameworkDescriptor(@NotNull String frameworkName, String version) {
    // version is dropped here; the IDE class keeps it.
    myFrameworkName = frameworkName;
  }

  @NotNull
  public String getFrameworkName() {
    return myFrameworkName;
  }
}
