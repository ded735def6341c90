// Stand-in for the platform's ModuleTypeManager: one general default module type.
package com.intellij.openapi.module;

import org.jetbrains.annotations.NotNull;

public class ModuleTypeManager {
  private static final ModuleTypeManager ourInstance = new ModuleTypeManager();
  private final ModuleType<?> myDefaultType = new ModuleType<>("GENERAL_MODULE");

  @NotNull
  public static ModuleTypeManager getInstance() {
    return ourInstance;
  }

  @NotNull
  public ModuleType<?> getDefaultModuleType() {
    return myDefaultType;
  }
}
