// Stand-in for the IDE's clangd facade: builds a file's clang command line from its resolve configuration.
package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.cidr.lang.CLanguageKind;
import com.jetbrains.cidr.lang.OCLanguageKind;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.params.ClionCompileCommandParams;
import com.jetbrains.cidr.lang.preprocessor.OCInclusionContextUtil;
import com.jetbrains.cidr.lang.workspace.OCCompilerSettings;
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration;
import com.jetbrains.cidr.lang.workspace.OCWorkspace;
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClangIdeFacadeImpl {
  private static final Map<CLanguageKind, String> ourLanguages =
    Map.of(CLanguageKind.C, "c", CLanguageKind.CPP, "c++", CLanguageKind.OBJ_C, "objective-c", CLanguageKind.OBJ_CPP, "objective-c++");

  public ClangIdeFacadeImpl(@NotNull String descriptor) {
  }

  /**
   * The file's selected configuration, else the first holding it, gives its language, switches, header paths and
   * defines (the defines go to the macros file, which the command includes); a file in none is guessed from the first
   * configuration and its name.
   */
  @Nullable
  public ClangdCompilationCommand getCompilationCommand(@NotNull ClangUrlConverter converter, @NotNull Project project,
                                                        @NotNull VirtualFile file, @NotNull String pathToMacrosFile) {
    OCWorkspace workspace = OCWorkspace.getInstance(project);
    List<OCResolveConfiguration> configurations = workspace.getConfigurationsForFile(file);
    boolean guessed = configurations.isEmpty();
    if (guessed) configurations = workspace.getConfigurations();
    OCResolveConfiguration configuration = configurations.isEmpty() ? null : configurations.get(0);
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    OCResolveConfiguration selected = psiFile == null ? null : OCInclusionContextUtil.getUserSelectedConfiguration(psiFile);
    if (selected != null) configuration = selected;
    OCLanguageKind kind = configuration == null ? null : configuration.getDeclaredLanguageKind(file);
    if (kind == null) kind = CLanguageKind.forFileName(file.getName());

    List<String> commandLine = new ArrayList<>(List.of("clang", "-x", ourLanguages.get(kind)));
    String defines = "";
    if (configuration != null) {
      OCCompilerSettings settings = configuration.getCompilerSettings(kind, file);
      if (settings.getCompilerSwitches() != null) {
        commandLine.addAll(settings.getCompilerSwitches().getList());
      }
      for (HeadersSearchPath each : settings.getHeadersSearchPaths()) {
        String option = each.isFrameworksSearchPath() ? "-F" : each.getKind() == HeadersSearchPath.Kind.USER ? "-I" : "-isystem";
        commandLine.add(option + each.getPath().getPath());
      }
      defines = settings.getPreprocessorDefines();
    }
    commandLine.addAll(List.of("-include", pathToMacrosFile, file.getPath()));
    String url = converter.toUrl(file);
    return new ClangdCompilationCommand(new ClionCompileCommandParams(url, url, file.getParent().getPath(), commandLine, ""), defines,
                                        guessed ? ClangdCompilationCommand.Trustworthiness.GUESSED
                                                : ClangdCompilationCommand.Trustworthiness.FROM_FILE_CONFIGURATION);
  }
}
