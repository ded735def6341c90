// Stand-in for the host platform's DaemonProgressIndicator: a plain cancellable indicator.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.progress.EmptyProgressIndicator;

public class DaemonProgressIndicator extends EmptyProgressIndicator {
}
