// Stand-in for the platform's LightProjectDescriptor: gives a project its one module and, if made, a source root.
package com.intellij.testFramework;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public class LightProjectDescriptor {
  public interface SetupHandler {
    default void moduleCreated(@NotNull Module module) {
    }

    default void sourceRootCreated(@NotNull VirtualFile sourceRoot) {
    }
  }

  public void setUpProject(@NotNull Project project, @NotNull SetupHandler handler) throws Exception {
    String modulePath = project.getBasePath() + "/" + project.getName() + ".iml";
    Module module = ModuleManager.getInstance(project).newModule(modulePath, "EMPTY_MODULE");
    handler.moduleCreated(module);
    VirtualFile sourceRoot = createDirForSources(module);
    if (sourceRoot != null) {
      PsiTestUtil.addContentRoot(module, sourceRoot);
      PsiTestUtil.addSourceRoot(module, sourceRoot);
      handler.sourceRootCreated(sourceRoot);
    }
  }

  @Nullable
  public VirtualFile createDirForSources(@NotNull Module module) {
    // The source root is a real src folder under the project's base path, where the platform's
    // light tests use a temporary in-memory file system.
    File dir = new File(module.getProject().getBasePath(), "src");
    dir.mkdirs();
    return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(dir);
  }
}
