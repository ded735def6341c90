// Stand-in for the host platform's CompletionType.
package com.intellij.codeInsight.completion;

public enum CompletionType {
  /**
   * Only BASIC; the platform's enum also has SMART.
   */
  BASIC
}
