// Stand-in for the IDE's feature lookup: answers a file's feature from its configuration's compiler settings.
package com.jetbrains.cidr.lang.workspace.compiler;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.jetbrains.cidr.lang.CLanguageKind;
import com.jetbrains.cidr.lang.OCLanguageKind;
import com.jetbrains.cidr.lang.OCLanguageStandard;
import com.jetbrains.cidr.lang.preprocessor.OCInclusionContextUtil;
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches;
import com.jetbrains.cidr.lang.workspace.OCCompilerSettings;
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration;
import com.jetbrains.cidr.lang.workspace.OCWorkspace;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class OCCompilerFeaturesHelper {
  private static final Map<String, String> ourStdAliases = Map.of("0x", "11", "1y", "14", "1z", "17", "2a", "20", "2b", "23",
                                                                  "90", "89", "9x", "99", "1x", "11", "18", "17");

  /**
   * Without a configuration the file's selected one is used, else the first that holds the file, else the first of all.
   * A -std= switch of the file's language (the last one) decides the language standard before the features do; a
   * feature enabled for the project (OCCompilerFeatures.setEnabledFeatures) is on.
   */
  @Nullable
  public static <T> T getFeatureForFile(@NotNull PsiFile file, @Nullable OCResolveConfiguration configuration,
                                        @NotNull OCCompilerFeatures.Type<T> type) {
    if (type instanceof OCCompilerFeatures.Feature && OCCompilerFeatures.getEnabledFeatures(file.getProject()).contains(type)) {
      //noinspection unchecked
      return (T)Boolean.TRUE;
    }
    VirtualFile vFile = file.getVirtualFile();
    if (configuration == null) {
      configuration = OCInclusionContextUtil.getUserSelectedConfiguration(file);
    }
    if (configuration == null) {
      OCWorkspace workspace = OCWorkspace.getInstance(file.getProject());
      List<OCResolveConfiguration> configurations = vFile == null ? List.of() : workspace.getConfigurationsForFile(vFile);
      if (configurations.isEmpty()) configurations = workspace.getConfigurations();
      if (configurations.isEmpty()) return null;
      configuration = configurations.get(0);
    }
    OCLanguageKind kind = vFile == null ? null : configuration.getDeclaredLanguageKind(vFile);
    if (kind == null) kind = CLanguageKind.forFileName(file.getName());
    OCCompilerSettings settings = configuration.getCompilerSettings(kind, vFile);

    Object result = settings.getCompilerFeatures().get(type);
    if (type == OCCompilerFeatures.LANGUAGE_STANDARD) {
      OCLanguageStandard fromSwitches = getStandardFromSwitches(settings.getCompilerSwitches(),
                                                                   kind == CLanguageKind.CPP || kind == CLanguageKind.OBJ_CPP);
      if (fromSwitches != null) result = fromSwitches;
    }
    //noinspection unchecked
    return (T)result;
  }

  @Nullable
  private static OCLanguageStandard getStandardFromSwitches(@Nullable CidrCompilerSwitches switches, boolean cppKind) {
    OCLanguageStandard result = null;
    for (String each : switches == null ? List.<String>of() : switches.getList()) {
      if (!each.startsWith("-std=")) continue;
      // gnu++17 -> c++17, iso9899:2011 -> c2011 -> c11
      String value = each.substring(5).toLowerCase(Locale.ROOT).replace("gnu", "c").replace("iso9899:", "c");
      boolean cpp = value.startsWith("c++");
      // as the compiler does, a standard of the other language is ignored
      if (cpp != cppKind) continue;
      String version = value.substring(cpp ? 3 : 1);
      if (version.length() == 4) version = version.substring(2);
      version = ourStdAliases.getOrDefault(version, version);
      result = null;
      for (OCLanguageStandard standard : OCLanguageStandard.values()) {
        if (standard.name().equals((cpp ? "CPP" : "C") + version)) result = standard;
      }
    }
    return result;
  }
}
