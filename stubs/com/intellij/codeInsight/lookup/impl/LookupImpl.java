// Stand-in for the host platform's LookupImpl: keeps its prefix and items.
package com.intellij.codeInsight.lookup.impl;

import com.intellij.codeInsight.lookup.LookupElement;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class LookupImpl {
  private final String myPrefix;
  private final List<LookupElement> myItems;

  public LookupImpl(@NotNull String prefix, @NotNull List<LookupElement> items) {
    myPrefix = prefix;
    myItems = items;
  }

  @NotNull
  public List<LookupElement> getItems() {
    return myItems;
  }

  @NotNull
  public String itemPattern(@NotNull LookupElement element) {
    // Ignores the element; the platform returns each item's own matcher prefix.
    return myPrefix;
  }
}
