/*
 * Gathers matching components under a root, the root itself included, by recursing depth first
 * through Container children.
 */
package com.jetbrains.nodejs.settings;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

/** Finds the components of a Swing tree, in tree order. */
public class SwingTrees {
  public static <T> List<T> find(Component root, Class<T> type) {
    List<T> result = Lists.newArrayList();
    collect(root, type, result);
    return result;
  }

  private static <T> void collect(Component c, Class<T> type, List<T> result) {
    // The root is tested too, so find(panel, JPanel.class) starts with panel itself.
    if (type.isInstance(c)) {
      result.add(type.cast(c));
    }
    if (c instanceof Container) {
      for (Component child : ((Container)c).getComponents()) {
        collect(child, type, result);
      }
    }
  }
}
