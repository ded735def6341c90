// Stand-in for the host platform's UsageTarget interface.
package com.intellij.usages;

public interface UsageTarget {
}
