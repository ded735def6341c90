// Stand-in for the platform's ProgressIndicator (progress is not shown here).
package com.intellij.openapi.progress;

/**
 * Has no methods here; the platform's indicator carries text and cancellation.
 */
public interface ProgressIndicator {
}
