// Stand-in for the platform's SearchEverywhereClassifier: classifying items is engine work, so nothing is a class or symbol.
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
