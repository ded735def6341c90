// Stand-in for the platform's EmptyProgressIndicator.
package com.intellij.openapi.progress;

public class EmptyProgressIndicator implements ProgressIndicator {
}
