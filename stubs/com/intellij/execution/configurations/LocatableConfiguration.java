// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.configurations;

public interface LocatableConfiguration extends RunConfiguration {
  boolean isGeneratedName();

  String suggestedName();
}
