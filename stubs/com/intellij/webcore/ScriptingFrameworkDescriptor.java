// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.webcore;

import org.jetbrains.annotations.NotNull;

public class ScriptingFrameworkDescriptor {
  private final String myFrameworkName;
  private final String myVersion;

  public ScriptingFrameworkDescriptor(@NotNull String frameworkName, String version) {
    myFrameworkName = frameworkName;
    myVersion = version;
  }

  @NotNull
  public String getFrameworkName() {
    return myFrameworkName;
  }
}
