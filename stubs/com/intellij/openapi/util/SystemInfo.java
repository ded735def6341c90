// Working replacement for the platform's SystemInfo: facts about the host OS.
package com.intellij.openapi.util;

import java.util.Locale;

public final class SystemInfo {
  private static final String OS = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
  public static final boolean isWindows = OS.startsWith("windows");
  public static final boolean isMac = OS.startsWith("mac");
  public static final boolean isLinux = OS.startsWith("linux");
  public static final boolean isFileSystemCaseSensitive = !isWindows && !isMac;
}
