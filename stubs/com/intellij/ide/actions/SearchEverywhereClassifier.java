// Stand-in for the platform's SearchEverywhereClassifier: classifying is engine work, so it answers false.
package com.intellij.ide.actions;

import org.jetbrains.annotations.NotNull;

public interface SearchEverywhereClassifier {
  final class EP_Manager {
    public static boolean isClass(@NotNull Object item) {
      return false;
    }

    public static boolean isSymbol(@NotNull Object item) {
      return false;
    }
  }
}
