// Stand-in for the host platform's LookupElementPresentation: keeps the texts an item renders.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LookupElementPresentation {
  private String myItemText;
  private String myTailText;
  private String myTypeText;

  @NotNull
  public static LookupElementPresentation renderElement(@NotNull LookupElement element) {
    LookupElementPresentation presentation = new LookupElementPresentation();
    element.renderElement(presentation);
    return presentation;
  }

  @Nullable
  public String getItemText() {
    return myItemText;
  }

  public void setItemText(@Nullable String text) {
    myItemText = text;
  }

  /**
   * Nothing sets this in the stub, so it stays null; the platform class has setTailText.
   */
  @Nullable
  public String getTailText() {
    return myTailText;
  }

  @Nullable
  public String getTypeText() {
    return myTypeText;
  }
}
