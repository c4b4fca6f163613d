/*
 * Builds a Swing panel that stacks the given components top to bottom in one GridBagLayout column,
 * each stretched to the panel's width and anchored top-left.
 */
package com.jetbrains.nodejs.util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class NodeUiUtil {
  private NodeUiUtil() {}

  @NotNull
  public static JPanel newVerticalPanelOfLeftAlignedChildren(Component... children) {
    JPanel panel = new JPanel(new GridBagLayout());
    int i = 0;
    for (Component child : children) {
      // Only the last child gets vertical weight 1, so any spare height goes to it and the stack
      // stays at the top.
      panel.add(child, new GridBagConstraints(0, i, 1, 1, 1, i == children.length - 1 ? 1 : 0, GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 0, 0, 0), 0, 0));
      i++;
    }
    return panel;
  }
}
