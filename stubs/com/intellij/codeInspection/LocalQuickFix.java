// Stand-in for the host platform's LocalQuickFix interface.
package com.intellij.codeInspection;

public interface LocalQuickFix extends QuickFix {
}
