// Stand-in for the IDE's compiler features: the typed keys that compiler settings map to values.
package com.jetbrains.cidr.lang.workspace.compiler;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.jetbrains.cidr.lang.OCLanguageStandard;
import org.jetbrains.annotations.NotNull;

import java.util.Set;

public final class OCCompilerFeatures {
  public interface Type<T> {
  }

  public static final Type<OCLanguageStandard> LANGUAGE_STANDARD = new Type<>() {
    @Override
    public String toString() {
      return "LANGUAGE_STANDARD";
    }
  };

  /** On/off features, named by these constants in mock project files. */
  public enum Feature implements Type<Boolean> {
    CXX_EXCEPTIONS, RTTI, GNU_EXTENSIONS, MS_EXTENSIONS, CHAR_UNSIGNED, OPENMP, BLOCKS, OBJC_ARC, OBJC_MODULES
  }

  /** Sizes in bytes. */
  public enum TypeSize implements Type<Short> {
    SIZE_T, LONG, DOUBLE, LONG_DOUBLE
  }

  private static final Key<Set<Feature>> ENABLED_FEATURES = Key.create("OCCompilerFeatures.ENABLED_FEATURES");

  /** Features switched on for every file of the project, over the configurations' values. */
  public static void setEnabledFeatures(@NotNull Project project, @NotNull Set<Feature> features) {
    project.putUserData(ENABLED_FEATURES, Set.copyOf(features));
  }

  @NotNull
  static Set<Feature> getEnabledFeatures(@NotNull Project project) {
    Set<Feature> result = project.getUserData(ENABLED_FEATURES);
    return result == null ? Set.of() : result;
  }

  public static void resetFeatures(@NotNull Project project) {
    project.putUserData(ENABLED_FEATURES, null);
  }
}
