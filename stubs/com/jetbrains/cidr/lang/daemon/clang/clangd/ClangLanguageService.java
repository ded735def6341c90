// Stand-in for the IDE's clangd service: a parse of an open file hands its compilation command on to `clang -fsyntax-only`.
package com.jetbrains.cidr.lang.daemon.clang.clangd;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.cidr.lang.daemon.clang.ClangUtils;
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.ClangDiagnostic;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangdCompilationCommand;
import com.jetbrains.cidr.lang.daemon.clang.clangd.settings.ClangdSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Supplier;

public final class ClangLanguageService {
  private final Project myProject;
  private final Runnable myOnCrash;
  private final Map<SimpleOpenRequestId, VirtualFile> myOpenRequests = new HashMap<>();

  ClangLanguageService(@NotNull Project project, @NotNull Runnable onCrash) {
    myProject = project;
    myOnCrash = onCrash;
  }

  public void notifyDocumentOpened(@NotNull VirtualFile file, @NotNull SimpleOpenRequestId requestId) {
    myOpenRequests.put(requestId, file);
  }

  public void notifyDocumentClosed(@NotNull VirtualFile file, @NotNull SimpleOpenRequestId requestId) {
    myOpenRequests.remove(requestId);
  }

  /**
   * Parses the file now; null when it is not open or has no compilation command.
   */
  @Nullable
  public <T> Supplier<T> computeWithParsed(@NotNull VirtualFile file, @NotNull Function<? super ParsedFile, ? extends T> computation) {
    if (!myOpenRequests.containsValue(file)) return null;
    ClangdCompilationCommand command = ClangUtils.prepareCompilationCommand(myProject, file);
    if (command == null) return null;

    List<String> commandLine = new ArrayList<>(command.ccParams.getCommandLine());
    commandLine.addAll(List.of("-fsyntax-only", "-fno-caret-diagnostics", "-fno-color-diagnostics",
                               "-fno-diagnostics-show-option", "-fdiagnostics-print-source-range-info"));
    List<String> disabledWarnings = myProject.getUserData(ClangdSettings.DISABLED_WARNINGS);
    if (disabledWarnings != null) {
      for (String each : disabledWarnings) {
        commandLine.add("-Wno-" + each);
      }
    }
    String directory = command.ccParams.getDirectory();
    String output = ClangUtils.run(commandLine, directory, myOnCrash);
    ParsedFile parsed = new ParsedFile(ClangDiagnostic.parse(output, file.getPath(), directory));
    return () -> computation.apply(parsed);
  }

  public static final class ParsedFile {
    private final List<ClangDiagnostic> myDiagnostics;

    private ParsedFile(@NotNull List<ClangDiagnostic> diagnostics) {
      myDiagnostics = diagnostics;
    }

    @NotNull
    public CompletableFuture<List<ClangDiagnostic>> getDiagnostics() {
      return CompletableFuture.completedFuture(myDiagnostics);
    }
  }
}
