// Stand-in for the host platform's RunLineMarkerContributor: answers the run marker for an element.
package com.intellij.execution.lineMarker;

import com.intellij.psi.PsiElement;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RunLineMarkerContributor {
  @Nullable
  public abstract Info getInfo(@NotNull PsiElement element);

  public static class Info {
    public final Icon icon;

    public Info(@Nullable Icon icon) {
      this.icon = icon;
    }
  }
}
