// Stand-in for the IDE's tool environment: the local machine, where a tool sees paths as they are.
package com.jetbrains.cidr.lang.toolchains;

import org.jetbrains.annotations.NotNull;

public class CidrToolEnvironment {
  public CidrToolEnvironment() {
  }

  @NotNull
  public String toEnvPath(@NotNull String path) {
    return path;
  }

  @NotNull
  public String toLocalPath(@NotNull String envPath) {
    return envPath;
  }
}
