// Stand-in for the platform's NotNullFunction.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface NotNullFunction<Param, Result> extends Function<Param, Result> {
  @NotNull
  @Override
  Result fun(Param param);
}
