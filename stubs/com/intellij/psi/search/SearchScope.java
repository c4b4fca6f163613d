// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi.search;

public abstract class SearchScope {
}
