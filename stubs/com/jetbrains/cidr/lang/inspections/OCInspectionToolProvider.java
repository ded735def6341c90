// Stand-in for the IDE's C-family inspection provider: inspections are the engine's, so it offers none.
package com.jetbrains.cidr.lang.inspections;

import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.List;

public final class OCInspectionToolProvider {
  private static final OCInspectionToolProvider ourInstance = new OCInspectionToolProvider();

  @NotNull
  public static OCInspectionToolProvider getInstance() {
    return ourInstance;
  }

  @NotNull
  public List<Class<? extends OCInspection>> getStandaloneInspectionClasses() {
    return Collections.emptyList();
  }
}
