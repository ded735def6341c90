// Stand-in for the host platform's HyperlinkInfo interface: what a console link leads to.
package com.intellij.execution.filters;

public interface HyperlinkInfo {
}
