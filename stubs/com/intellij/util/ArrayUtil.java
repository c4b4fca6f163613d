// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.util;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class ArrayUtil {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  @NotNull
  public static String[] toStringArray(@NotNull Collection<String> collection) {
    return collection.toArray(EMPTY_STRING_ARRAY);
  }
}
