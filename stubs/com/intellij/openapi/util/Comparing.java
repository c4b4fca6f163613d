// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.util;

import com.google.common.base.Objects;

public class Comparing {
  public static boolean equal(Object a, Object b) {
    return Objects.equal(a, b);
  }
}
