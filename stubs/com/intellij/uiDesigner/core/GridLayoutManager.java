// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A small grid layout over GridBagLayout: a cell that wants to grow takes the spare room.
 */
public class GridLayoutManager extends GridBagLayout {
  private final Insets myGap;

  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap, boolean sameSizeHorizontally,
                           boolean sameSizeVertically) {
    // Row and column counts, margin and the same-size flags are ignored here; the UI designer's
    // manager uses them to lay out the grid.
    myGap = new Insets(vGap < 0 ? 2 : vGap, hGap < 0 ? 2 : hGap, 0, 0);
  }

  @Override
  public void addLayoutComponent(Component component, Object constraints) {
    GridConstraints c = (GridConstraints)constraints;
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = c.myColumn;
    gbc.gridy = c.myRow;
    gbc.gridwidth = c.myColSpan;
    gbc.gridheight = c.myRowSpan;
    gbc.weightx = (c.myHSizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1 : 0;
    gbc.weighty = (c.myVSizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1 : 0;
    gbc.anchor = c.myAnchor == GridConstraints.ANCHOR_WEST ? GridBagConstraints.WEST : GridBagConstraints.CENTER;
    gbc.fill = new int[]{GridBagConstraints.NONE, GridBagConstraints.HORIZONTAL, GridBagConstraints.VERTICAL,
      GridBagConstraints.BOTH}[c.myFill];
    gbc.insets = myGap;
    super.addLayoutComponent(component, gbc);
  }
}
