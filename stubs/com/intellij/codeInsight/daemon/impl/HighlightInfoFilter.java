// Stand-in for the host platform's HighlightInfoFilter interface.
package com.intellij.codeInsight.daemon.impl;

/**
 * No accept method, unlike the platform's filter.
 */
public interface HighlightInfoFilter {
}
