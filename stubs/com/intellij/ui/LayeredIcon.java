// Stand-in for the host platform's LayeredIcon: icons painted over each other.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;

public class LayeredIcon implements Icon {
  private final Icon[] myLayers;

  public LayeredIcon(Icon @NotNull ... layers) {
    myLayers = layers;
  }

  public Icon @NotNull [] getAllLayers() {
    return myLayers;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (Icon each : myLayers) {
      if (each != null) each.paintIcon(c, g, x, y);
    }
  }

  @Override
  public int getIconWidth() {
    int width = 0;
    for (Icon each : myLayers) {
      if (each != null) width = Math.max(width, each.getIconWidth());
    }
    return width;
  }

  @Override
  public int getIconHeight() {
    int height = 0;
    for (Icon each : myLayers) {
      if (each != null) height = Math.max(height, each.getIconHeight());
    }
    return height;
  }
}
