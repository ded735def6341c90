// Stand-in for the IDE's base of C-family inspections.
package com.jetbrains.cidr.lang.inspections;

import com.intellij.codeInspection.LocalInspectionTool;

public abstract class OCInspection extends LocalInspectionTool {
}
