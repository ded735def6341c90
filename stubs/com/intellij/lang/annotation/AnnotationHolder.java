// Stand-in for the host platform's AnnotationHolder: what annotators are given; the engine adds nothing here.
package com.intellij.lang.annotation;

public interface AnnotationHolder {
}
