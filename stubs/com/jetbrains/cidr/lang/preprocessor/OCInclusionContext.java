// Stand-in for the IDE's preprocessor context: knows the macros a configuration defines for a file (its
// #define lines, then its -D/-U switches in order); macros defined in code need the engine.
package com.jetbrains.cidr.lang.preprocessor;

import com.intellij.psi.PsiFile;
import com.jetbrains.cidr.lang.OCLanguageKind;
import com.jetbrains.cidr.lang.symbols.cpp.OCMacroSymbol;
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches;
import com.jetbrains.cidr.lang.workspace.OCCompilerSettings;
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OCInclusionContext {
  private final Map<String, String> myDefinitions = new HashMap<>();

  private OCInclusionContext() {
  }

  @NotNull
  public static OCInclusionContext empty(@NotNull OCLanguageKind kind, @NotNull PsiFile file) {
    return new OCInclusionContext();
  }

  @NotNull
  public static OCInclusionContext sourceParsingContext(@NotNull OCResolveConfiguration configuration,
                                                        @NotNull OCLanguageKind kind,
                                                        @NotNull PsiFile file) {
    OCInclusionContext result = new OCInclusionContext();
    OCCompilerSettings settings = configuration.getCompilerSettings(kind, file.getVirtualFile());
    settings.getPreprocessorDefines().lines().map(String::trim).filter(s -> s.startsWith("#define "))
      .forEach(s -> result.define(s.substring(8).trim()));
    CidrCompilerSwitches switches = settings.getCompilerSwitches();
    List<String> list = switches == null ? List.of() : switches.getList();
    for (int i = 0; i < list.size(); i++) {
      String each = list.get(i);
      if ((each.equals("-D") || each.equals("-U")) && i + 1 < list.size()) each += list.get(++i);
      if (each.startsWith("-D")) {
        // -DNAME=VALUE defines NAME as VALUE; a bare -DNAME defines it as 1, as compilers do.
        String def = each.substring(2);
        result.define(def.contains("=") ? def.replaceFirst("=", " ") : def + " 1");
      }
      else if (each.startsWith("-U")) {
        result.myDefinitions.remove(each.substring(2));
      }
    }
    return result;
  }

  private void define(@NotNull String definition) {
    myDefinitions.put(definition.split("[\\s(]", 2)[0], definition);
  }

  @Nullable
  public OCMacroSymbol getDefinition(@NotNull String name) {
    String definition = myDefinitions.get(name);
    return definition == null ? null : new OCMacroSymbol(definition);
  }
}
