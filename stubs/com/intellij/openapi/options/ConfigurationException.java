// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
  public ConfigurationException(String message) {
    super(message);
  }
}
