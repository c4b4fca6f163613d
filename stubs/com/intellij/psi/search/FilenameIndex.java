// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi.search;

import com.intellij.util.indexing.ID;

public class FilenameIndex {
  public static final ID<String, Void> NAME = new ID<String, Void>("FilenameIndex");
}
