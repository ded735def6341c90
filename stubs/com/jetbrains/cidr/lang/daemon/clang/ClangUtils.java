// Stand-in for the IDE's clang helpers: waits on futures, prepares a file's compilation command and runs the clang tools.
package com.jetbrains.cidr.lang.daemon.clang;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangDaemonContext;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangIdeFacadeImpl;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangUrlConverter;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangdCompilationCommand;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class ClangUtils {
  public static <T> T waitCancelAware(@NotNull Future<T> future, long timeoutMs, @NotNull String what) {
    try {
      return future.get(timeoutMs, TimeUnit.MILLISECONDS);
    }
    catch (Exception e) {
      throw new RuntimeException("Waiting for " + what + " failed", e);
    }
  }

  // The project's facade (else a default one) gives the command; its defines go to the macros file, the document is saved.
  @Nullable
  public static ClangdCompilationCommand prepareCompilationCommand(@NotNull Project project, @NotNull VirtualFile file) {
    ClangIdeFacadeImpl facade = project.getUserData(ClangDaemonContext.IDE_FACADE_KEY);
    if (facade == null) {
      facade = new ClangIdeFacadeImpl("default");
    }
    try {
      File macros = File.createTempFile("clangd-macros", ".h");
      macros.deleteOnExit();
      ClangdCompilationCommand command = facade.getCompilationCommand(new ClangUrlConverter(), project, file, macros.getPath());
      if (command == null) return null;
      Files.writeString(macros.toPath(), command.ppDefines);
      FileDocumentManager manager = FileDocumentManager.getInstance();
      Document document = manager.getDocument(file);
      if (document != null && manager.isDocumentUnsaved(document)) {
        manager.saveDocument(document);
      }
      return command;
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  // The tool's output; one that cannot start or exits above 1 calls onCrash (none: one that cannot start throws).
  @NotNull
  public static String run(@NotNull List<String> commandLine, @NotNull String directory, @Nullable Runnable onCrash) {
    try {
      Process process = new ProcessBuilder(commandLine).directory(new File(directory)).redirectErrorStream(true).start();
      String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (process.waitFor() > 1 && onCrash != null) {
        onCrash.run();
      }
      return output;
    }
    catch (IOException e) {
      if (onCrash == null) throw new UncheckedIOException(e);
      onCrash.run();
      return "";
    }
    catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }
}
