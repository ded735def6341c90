package com.jetbrains.cidr;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Places in the debug project's main file. Every {@code LINE_X} field is the 0-based line of the main file that ends
 * with the comment {@code // LINE_X}.
 */
public class CidrDebugProjectMarkup {
  /** The framework's debug project (in the common test data) and its one target. */
  public static final String PROJECT_PATH = "debug_project/DebugProject.yaml";
  public static final String TARGET = "DebugProject";
  public static final String MAIN_FILE_NAME = "main.cpp";

  public final VirtualFile FILE_MAIN;

  public int LINE_VALUES;
  public int LINE_ZERO_VALUES;
  public int LINE_INT_VALUES;
  public int LINE_STRUCTURE_VALUES;
  public int LINE_STRING_VALUES;
  public int LINE_LONG_VALUES;
  public int LINE_ARRAYS;
  public int LINE_ENUMS;
  public int LINE_DERIVED_CLASS;
  public int LINE_OPTIMIZED_OUT_STATIC_MEMBER;
  public int LINE_PRETTY_PRINTER_RECURSION;
  public int LINE_MYCLASS_FUNC;
  public int LINE_MYCLASS_INLINE_FUNC;
  public int LINE_MYCLASS_CTOR;
  public int LINE_VALUES_FOR_ERROR_CHECKS;

  /** Reads the markers of the main file of the project fixture's open project. */
  public CidrDebugProjectMarkup(@NotNull CidrProjectFixture<?> projectFixture) throws IOException, IllegalAccessException {
    FILE_MAIN = projectFixture.getProjectSubFile(MAIN_FILE_NAME);
    List<String> lines = Files.readAllLines(Paths.get(FILE_MAIN.getPath()));
    // Reflection fills every public field named LINE_..., so a new marker needs only a public int
    // field named after its comment.
    for (Field each : CidrDebugProjectMarkup.class.getFields()) {
      if (!each.getName().startsWith("LINE_")) continue;
      int line = -1;
      for (int i = 0; i < lines.size(); i++) {
        // Trailing whitespace after the marker is ignored, and the scan goes on to the end, so a
        // marker found twice takes its last line.
        if (lines.get(i).trim().endsWith("// " + each.getName())) line = i;
      }
      // A missing marker fails construction instead of leaving the field at 0, which is a valid
      // line.
      if (line < 0) throw new IllegalStateException("no '// " + each.getName() + "' in " + FILE_MAIN.getPath());
      each.setInt(this, line);
    }
  }
}
