// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.configurations;

public interface ConfigurationInfoProvider {
}
