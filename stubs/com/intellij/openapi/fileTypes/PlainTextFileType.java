// Stand-in for the platform's PlainTextFileType, with its plain text language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public final class PlainTextFileType extends LanguageFileType {
  public static final PlainTextFileType INSTANCE = new PlainTextFileType();

  private PlainTextFileType() {
    // A new anonymous language with id TEXT is made here, where the platform uses its single plain
    // text language instance.
    super(new Language("TEXT") {});
  }

  @NotNull
  @Override
  public String getName() {
    return "PLAIN_TEXT";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "txt";
  }
}
