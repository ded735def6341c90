// Stand-in for the host platform's ProblemGroup: a marker type for grouped problems.
package com.intellij.lang.annotation;

public interface ProblemGroup {
}
