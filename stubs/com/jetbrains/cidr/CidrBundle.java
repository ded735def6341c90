// Stand-in for the IDE's message bundle: plain text for the keys the framework asks for.
package com.jetbrains.cidr;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;

public final class CidrBundle {
  @NotNull
  public static String message(@NotNull String key, Object @NotNull ... params) {
    // Other keys are their own text here; the real bundle looks each key up.
    String text = key.equals("build.logToolWindowName") ? "Build" : key;
    return MessageFormat.format(text, params);
  }
}
