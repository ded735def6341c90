/*
 * Holds a changeable file path, line and column of a console link for tests to read and adjust.
 */
package com.jetbrains.cidr.execution;

import com.intellij.execution.filters.HyperlinkInfo;

import org.jetbrains.annotations.Nullable;

/**
 * A console link as tests see it: file path, 0-based line and column.
 */
public class TestHyperlinkInfo implements HyperlinkInfo {
  @Nullable private String myFilePath;
  private int myLine;
  private int myColumn;

  public TestHyperlinkInfo(@Nullable String filePath, int line, int column) {
    myFilePath = filePath;
    myLine = line;
    myColumn = column;
  }

  @Nullable
  public String getFilePath() {
    return myFilePath;
  }

  public void setFilePath(@Nullable String filePath) {
    myFilePath = filePath;
  }

  public int getLine() {
    return myLine;
  }

  public void setLine(int line) {
    myLine = line;
  }

  public int getColumn() {
    return myColumn;
  }

  public void setColumn(int column) {
    myColumn = column;
  }

  @Override
  public String toString() {
    return myFilePath + ":" + myLine + ":" + myColumn;
  }
}
