// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.codeInsight.intention;

public interface HighPriorityAction {
}
