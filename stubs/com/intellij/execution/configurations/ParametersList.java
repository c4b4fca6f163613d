// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.configurations;

import com.google.common.collect.Lists;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ParametersList {
  /**
   * Splits on white space outside double quotes; the quotes are dropped.
   */
  @NotNull
  public static String[] parse(@NotNull String text) {
    List<String> result = Lists.newArrayList();
    StringBuilder current = new StringBuilder();
    boolean quoted = false;
    boolean any = false;
    for (char c : text.toCharArray()) {
      if (c == '"') {
        quoted = !quoted;
        any = true;
      }
      else if (Character.isWhitespace(c) && !quoted) {
        if (any) result.add(current.toString());
        current.setLength(0);
        any = false;
      }
      else {
        current.append(c);
        any = true;
      }
    }
    if (any) result.add(current.toString());
    return result.toArray(new String[0]);
  }
}
