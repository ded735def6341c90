// Stand-in for the platform's CodeStyleSettings: keeps common settings per language and custom settings per class.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CodeStyleSettings {
  private final Map<Language, CommonCodeStyleSettings> myCommonSettings = new ConcurrentHashMap<>();
  private final Map<Class<?>, Object> myCustomSettings = new ConcurrentHashMap<>();

  @NotNull
  public CommonCodeStyleSettings getCommonSettings(@NotNull Language language) {
    return myCommonSettings.computeIfAbsent(language, CommonCodeStyleSettings::new);
  }

  @NotNull
  public <T> T getCustomSettings(@NotNull Class<T> settingsClass) {
    return settingsClass.cast(myCustomSettings.computeIfAbsent(settingsClass, this::create));
  }

  @NotNull
  private Object create(@NotNull Class<?> settingsClass) {
    try {
      // Any class with a public constructor taking CodeStyleSettings is built on first request,
      // unlike the platform, which answers only settings registered by a provider.
      return settingsClass.getConstructor(CodeStyleSettings.class).newInstance(this);
    }
    catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
