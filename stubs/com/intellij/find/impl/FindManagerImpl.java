// Stand-in for the host platform's FindManagerImpl: hands out the find-usages manager.
package com.intellij.find.impl;

import com.intellij.find.FindManager;
import com.intellij.find.findUsages.FindUsagesManager;
import org.jetbrains.annotations.NotNull;

public class FindManagerImpl extends FindManager {
  @NotNull
  public FindUsagesManager getFindUsagesManager() {
    // A new manager each call; the platform keeps one per project.
    return new FindUsagesManager();
  }
}
