// Stand-in for the host: the form designer's grid layout, laid out by a GridBagLayout from each component's GridConstraints.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Unlike the platform's own grid layout, this one hands each component to GridBagLayout, ignores
 * the constructor's counts, margin, gaps and same-size flags, and anchors every component west.
 */
public class GridLayoutManager extends GridBagLayout {
  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap, boolean sameSizeHorizontally,
                           boolean sameSizeVertically) {
  }

  @Override
  public void addLayoutComponent(Component comp, Object constraints) {
    if (constraints instanceof GridConstraints) {
      GridConstraints c = (GridConstraints)constraints;
      GridBagConstraints bag = new GridBagConstraints();
      bag.gridx = c.myColumn;
      bag.gridy = c.myRow;
      bag.gridwidth = c.myColSpan;
      bag.gridheight = c.myRowSpan;
      bag.fill = (c.myFill & 1) != 0 ? ((c.myFill & 2) != 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL)
                                     : (c.myFill & 2) != 0 ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE;
      bag.anchor = GridBagConstraints.WEST;
      bag.weightx = comp instanceof Spacer ? 1 : 0;
      bag.weighty = comp instanceof Spacer ? 1 : 0;
      super.addLayoutComponent(comp, bag);
    }
    else {
      super.addLayoutComponent(comp, constraints);
    }
  }
}
