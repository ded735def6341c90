// Stand-in for the IDE's new-file action base: the project key under which tests put the file factory.
package com.jetbrains.cidr.lang.actions.newFile;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class OCNewFileActionBase {
  public static final Key<FileFactory> FILE_FACTORY = Key.create("OCNewFileActionBase.FILE_FACTORY");

  public interface FileFactory {
    @Nullable
    PsiFile createFileFromText(@NotNull String fileName, @Nullable FileType fileType, @NotNull String text);
  }
}
