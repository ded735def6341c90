// Stand-in for the host platform's RowIcon: icons painted side by side.
package com.intellij.ui.icons;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;

public class RowIcon implements Icon {
  private final Icon[] myIcons;

  public RowIcon(Icon @NotNull ... icons) {
    myIcons = icons;
  }

  public int getIconCount() {
    return myIcons.length;
  }

  public Icon getIcon(int index) {
    return myIcons[index];
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (Icon each : myIcons) {
      if (each != null) {
        each.paintIcon(c, g, x, y);
        x += each.getIconWidth();
      }
    }
  }

  @Override
  public int getIconWidth() {
    int width = 0;
    for (Icon each : myIcons) {
      if (each != null) width += each.getIconWidth();
    }
    return width;
  }

  @Override
  public int getIconHeight() {
    int height = 0;
    for (Icon each : myIcons) {
      if (each != null) height = Math.max(height, each.getIconHeight());
    }
    return height;
  }
}
