// Stand-in for the platform's TestApplicationManager: keeps the data provider the fixtures set.
package com.intellij.testFramework;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TestApplicationManager {
  private static final TestApplicationManager ourInstance = new TestApplicationManager();
  private TestDataProvider myDataProvider;

  @NotNull
  public static TestApplicationManager getInstance() {
    return ourInstance;
  }

  public void setDataProvider(@Nullable TestDataProvider provider) {
    myDataProvider = provider;
  }

  @Nullable
  public TestDataProvider getDataProvider() {
    return myDataProvider;
  }
}
