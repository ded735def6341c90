// Stand-in for the host platform's AllIcons: a plain holder of the platform icons the framework names.
package com.intellij.icons;

public final class AllIcons {
}
