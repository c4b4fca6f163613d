// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.util.containers;

import com.google.common.base.Objects;

public class ComparatorUtil {
  public static boolean equalsNullable(Object a, Object b) {
    return Objects.equal(a, b);
  }
}
