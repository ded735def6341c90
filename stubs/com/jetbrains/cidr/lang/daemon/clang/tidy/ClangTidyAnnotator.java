// Stand-in for the IDE's clang-tidy annotator: hands the file on to clang-tidy with the checks of the enabled inspection.
package com.jetbrains.cidr.lang.daemon.clang.tidy;

import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.testFramework.fixtures.impl.CodeInsightTestFixtureImpl;
import com.jetbrains.cidr.lang.daemon.clang.ClangUtils;
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.ClangDiagnostic;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangdCompilationCommand;
import com.jetbrains.cidr.lang.inspections.ClangTidyInspection;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class ClangTidyAnnotator {
  public static final Key<Boolean> RUN_IN_UNIT_TEST_MODE = Key.create("ClangTidyAnnotator.RUN_IN_UNIT_TEST_MODE");

  // Null unless the project runs clang-tidy in tests and has a ClangTidyInspection enabled.
  @Nullable
  public ClangTidyAnnotatorInfo collectInformation(@NotNull PsiFile file) {
    Project project = file.getProject();
    VirtualFile vFile = file.getVirtualFile();
    if (vFile == null || !Boolean.TRUE.equals(project.getUserData(RUN_IN_UNIT_TEST_MODE))) return null;
    ClangTidyInspection inspection = null;
    for (InspectionProfileEntry each : CodeInsightTestFixtureImpl.getEnabledInspections(project)) {
      if (each instanceof ClangTidyInspection) inspection = (ClangTidyInspection)each;
    }
    if (inspection == null) return null;
    ClangdCompilationCommand command = ClangUtils.prepareCompilationCommand(project, vFile);
    if (command == null) return null;

    List<String> commandLine = new ArrayList<>(List.of("clang-tidy", "-checks=-*," + inspection.getClangTidyChecks()));
    if (!inspection.isPreferClangTidyFilesOverIDESettings()) {
      commandLine.add("--config={}");
    }
    commandLine.add(vFile.getPath());
    commandLine.add("--");
    commandLine.addAll(command.ccParams.getCommandLine());
    return new ClangTidyAnnotatorInfo(file, commandLine, command.ccParams.getDirectory());
  }

  // The checks' diagnostics in the file; the compiler's own (clang-diagnostic-*) are left to clangd.
  @Nullable
  public ClangTidyAnnotationHolder doAnnotate(@Nullable ClangTidyAnnotatorInfo info) {
    if (info == null) return null;
    String output = ClangUtils.run(info.myCommandLine, info.myDirectory, null);
    Document document = PsiDocumentManager.getInstance(info.myFile.getProject()).getDocument(info.myFile);
    List<ClangTidyDiagnostic> result = new ArrayList<>();
    for (ClangDiagnostic each : ClangDiagnostic.parse(output, info.myFile.getVirtualFile().getPath(), info.myDirectory)) {
      String message = each.getMessage();
      int checkNameStart = message.lastIndexOf(" [");
      if (checkNameStart < 0 || message.startsWith("clang-diagnostic-", checkNameStart + 2)) continue;
      result.add(new ClangTidyDiagnostic(document.getLineStartOffset(each.getStartLine()) + each.getStartColumn(), message.substring(0, checkNameStart)));
    }
    return new ClangTidyAnnotationHolder(result);
  }
}
