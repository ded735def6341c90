// Stand-in for the IDE's interface of run configurations that keep executable data.
package com.jetbrains.cidr.execution;

import org.jetbrains.annotations.Nullable;

public interface CidrExecutableDataHolder {
  void setExecutableData(@Nullable ExecutableData data);
}
