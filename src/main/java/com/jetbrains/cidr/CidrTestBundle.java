/*
 * Formats test messages: looks up a pattern by key in one bundle loaded when the class initializes
 * and fills its placeholders from the parameters.
 */
package com.jetbrains.cidr;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Messages of the framework's tests, from {@code messages/CidrTestBundle.properties}.
 */
public class CidrTestBundle {
  private static final ResourceBundle ourBundle = ResourceBundle.getBundle("messages.CidrTestBundle");

  @NotNull
  public static String message(@NotNull String key, Object @NotNull ... params) {
    return MessageFormat.format(ourBundle.getString(key), params);
  }
}
