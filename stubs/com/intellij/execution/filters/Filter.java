// Stand-in for the host platform's console Filter interface with its result types.
package com.intellij.execution.filters;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Filter {
  @Nullable
  Result applyFilter(@NotNull String line, int entireLength);

  class ResultItem {
    private final int myHighlightStartOffset;
    private final int myHighlightEndOffset;
    private final HyperlinkInfo myHyperlinkInfo;

    public ResultItem(int highlightStartOffset, int highlightEndOffset, @Nullable HyperlinkInfo hyperlinkInfo) {
      myHighlightStartOffset = highlightStartOffset;
      myHighlightEndOffset = highlightEndOffset;
      myHyperlinkInfo = hyperlinkInfo;
    }

    public int getHighlightStartOffset() {
      return myHighlightStartOffset;
    }

    public int getHighlightEndOffset() {
      return myHighlightEndOffset;
    }

    @Nullable
    public HyperlinkInfo getHyperlinkInfo() {
      return myHyperlinkInfo;
    }
  }

  class Result {
    private final List<ResultItem> myResultItems;

    /**
     * Only the list constructor exists; the platform's Result also extends ResultItem and takes a
     * single start, end and link.
     */
    public Result(@NotNull List<ResultItem> resultItems) {
      myResultItems = resultItems;
    }

    @NotNull
    public List<ResultItem> getResultItems() {
      return myResultItems;
    }
  }
}
