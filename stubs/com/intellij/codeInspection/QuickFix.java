// Stand-in for the host platform's QuickFix interface.
package com.intellij.codeInspection;

public interface QuickFix {
}
