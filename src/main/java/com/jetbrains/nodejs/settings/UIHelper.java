package com.jetbrains.nodejs.settings;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class UIHelper {
  private UIHelper() {}

  /**
   * Widens the preferred size of the field so that the text fits in it; a wider field is left as it is.
   */
  public static void ensureWidthToFitText(@NotNull JTextField textField, @NotNull String text) {
    Insets insets = textField.getInsets();
    // Text width plus left and right insets plus a 2 px margin; e.g. 100 px of text with insets of
    // 3 and 3 gives 108.
    int width = textField.getFontMetrics(textField.getFont()).stringWidth(text) + insets.left + insets.right + 2;
    Dimension size = textField.getPreferredSize();
    if (size.width < width) {
      // Only the width changes; the preferred height is kept.
      textField.setPreferredSize(new Dimension(width, size.height));
    }
  }
}
