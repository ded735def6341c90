// Stand-in for the host platform's LanguageDocumentation: every language gets a provider with no documentation.
package com.intellij.lang;

import com.intellij.lang.documentation.DocumentationProvider;
import org.jetbrains.annotations.NotNull;

public class LanguageDocumentation {
  public static final LanguageDocumentation INSTANCE = new LanguageDocumentation();

  @NotNull
  public DocumentationProvider forLanguage(@NotNull Language language) {
    return new DocumentationProvider() {};
  }
}
