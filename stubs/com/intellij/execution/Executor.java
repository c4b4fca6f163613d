// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution;

/**
 * The plain Run executor.
 */
public class Executor {
  /**
   * Every Executor here reports the Run id; the platform's Executor is abstract.
   */
  public String getId() {
    return "Run";
  }
}
