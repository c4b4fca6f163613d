// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StringUtil {
  public static boolean isEmpty(@Nullable String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNotEmpty(@Nullable String s) {
    return !isEmpty(s);
  }

  @NotNull
  public static String notNullize(@Nullable String s) {
    return s == null ? "" : s;
  }

  /**
   * Drops a leading and a trailing quote (' or "), each where it stands.
   */
  @NotNull
  public static String stripQuotesAroundValue(@NotNull String text) {
    if (text.startsWith("'") || text.startsWith("\"")) text = text.substring(1);
    if (text.endsWith("'") || text.endsWith("\"")) text = text.substring(0, text.length() - 1);
    return text;
  }
}
