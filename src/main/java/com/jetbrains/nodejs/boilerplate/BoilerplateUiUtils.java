package com.jetbrains.nodejs.boilerplate;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class BoilerplateUiUtils {
  private BoilerplateUiUtils() {}

  /**
   * A panel laying its children out top to bottom, each child (when a JComponent) with the given X alignment.
   */
  @NotNull
  public static JPanel newVerticalPanel(float alignmentX, @NotNull Component... children) {
    return newVerticalPanel(alignmentX, Arrays.asList(children));
  }

  @NotNull
  public static JPanel newVerticalPanel(float alignmentX, @NotNull Collection<? extends Component> children) {
    return newBoxPanel(BoxLayout.Y_AXIS, alignmentX, children);
  }

  /**
   * A panel laying its children out left to right, each child (when a JComponent) with the given Y alignment.
   */
  @NotNull
  public static JPanel newHorizontalPanel(float alignmentY, @NotNull Component... children) {
    return newHorizontalPanel(alignmentY, Arrays.asList(children));
  }

  @NotNull
  public static JPanel newHorizontalPanel(float alignmentY, @NotNull Collection<? extends Component> children) {
    return newBoxPanel(BoxLayout.X_AXIS, alignmentY, children);
  }

  /**
   * On a Y-axis box the X alignment places children left to right (0 = left, 0.5 = centre, 1 =
   * right); on an X-axis box the Y alignment places them top to bottom.
   */
  @NotNull
  private static JPanel newBoxPanel(int axis, float alignment, @NotNull Collection<? extends Component> children) {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, axis));
    for (Component child : children) {
      // Plain Components have no alignment setter, so they keep their own.
      if (child instanceof JComponent) {
        if (axis == BoxLayout.Y_AXIS) {
          ((JComponent)child).setAlignmentX(alignment);
        }
        else {
          ((JComponent)child).setAlignmentY(alignment);
        }
      }
      // Children are added in the given order, which is their order on screen.
      panel.add(child);
    }
    return panel;
  }
}
