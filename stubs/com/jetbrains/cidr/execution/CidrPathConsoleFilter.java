// Working replacement for the IDE's console path filter: links path:line[:column] and path(line) in console lines.
package com.jetbrains.cidr.execution;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.cidr.lang.toolchains.CidrToolEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path is a run of letters, digits and {@code ~._-+()[]{}|@/} (and {@code \} on Windows) that does not start with a
 * bracket; spaces and tabs may occur in it after its first separator but not at its end. It is followed by
 * {@code :line}, {@code :line:column} or {@code (line)}, numbers of at most five digits not followed by a letter or
 * digit. After a match the search goes on from the last number, so matches may overlap. The filter stops after
 * {@link #TIME_BUDGET_MS}.
 */
public class CidrPathConsoleFilter implements Filter {
  private static final long TIME_BUDGET_MS = 250;
  private static final String PATH_CHARS = "~._-+()[]{}|@/";
  private static final String BAD_START_CHARS = "()[]{}";

  @NotNull private final Project myProject;
  @Nullable private final CidrToolEnvironment myEnvironment;
  @NotNull private final Path myProjectDir;

  public CidrPathConsoleFilter(@NotNull Project project, @Nullable CidrToolEnvironment environment, @NotNull Path projectDir) {
    myProject = project;
    myEnvironment = environment;
    myProjectDir = projectDir;
  }

  @Nullable
  @Override
  public Result applyFilter(@NotNull String line, int entireLength) {
    long start = System.currentTimeMillis();
    int shift = entireLength - line.length();
    List<ResultItem> items = new ArrayList<>();
    int restart = 0;
    for (int i = 0; i < line.length() && System.currentTimeMillis() - start < TIME_BUDGET_MS; i++) {
      char c = line.charAt(i);
      if (c != ':' && c != '(') continue;
      int lineEnd = numberEnd(line, i + 1);
      if (lineEnd < 0 || c == '(' && (lineEnd >= line.length() || line.charAt(lineEnd) != ')')) continue;
      int end = c == '(' ? lineEnd + 1 : lineEnd;
      if (!isBoundary(line, end)) continue;
      int pathStart = findPathStart(line, restart, i);
      if (pathStart < 0) continue;

      int lastNumber = i + 1;
      int column = 0;
      if (c == ':' && end < line.length() && line.charAt(end) == ':') {
        int columnEnd = numberEnd(line, end + 1);
        if (columnEnd > 0 && isBoundary(line, columnEnd)) {
          lastNumber = end + 1;
          column = Integer.parseInt(line.substring(lastNumber, columnEnd)) - 1;
          end = columnEnd;
        }
      }
      int lineNumber = Integer.parseInt(line.substring(i + 1, lineEnd)) - 1;
      HyperlinkInfo info = processMatch(line.substring(pathStart, i), lineNumber, column);
      if (info != null) {
        items.add(new ResultItem(pathStart + shift, end + shift, info));
      }
      restart = lastNumber;
      i = end - 1;
    }
    return items.isEmpty() ? null : new Result(items);
  }

  private static int numberEnd(@NotNull String line, int from) {
    int end = from;
    while (end < line.length() && Character.isDigit(line.charAt(end))) end++;
    return end == from || end - from > 5 ? -1 : end;
  }

  private static boolean isBoundary(@NotNull String line, int offset) {
    return offset >= line.length() || !Character.isLetterOrDigit(line.charAt(offset));
  }

  private static boolean isPathChar(char c) {
    return Character.isLetterOrDigit(c) || PATH_CHARS.indexOf(c) >= 0 || c == '\\' && SystemInfo.isWindows;
  }

  private static boolean isSeparator(char c) {
    return c == '/' || c == '\\' && SystemInfo.isWindows;
  }

  /** The leftmost start, not before {@code from}, of a path that ends right before {@code end}; -1 when none. */
  private static int findPathStart(@NotNull String line, int from, int end) {
    if (end <= from || !isPathChar(line.charAt(end - 1))) return -1;
    int regionStart = end;
    while (regionStart > from) {
      char c = line.charAt(regionStart - 1);
      if (isPathChar(c) || c == ' ' || c == '\t') {
        regionStart--;
      }
      else {
        // a drive letter, as in C:\dir
        if (c == ':' && SystemInfo.isWindows && regionStart - 2 >= from && Character.isLetter(line.charAt(regionStart - 2))) {
          regionStart -= 2;
        }
        break;
      }
    }
    int p = regionStart;
    while (p < end) {
      char c = line.charAt(p);
      if (c == ' ' || c == '\t' || BAD_START_CHARS.indexOf(c) >= 0) {
        p++;
        continue;
      }
      int q = p;
      while (q < end && !isSeparator(line.charAt(q)) && line.charAt(q) != ' ' && line.charAt(q) != '\t') q++;
      if (q == end || isSeparator(line.charAt(q))) return p;
      p = q + 1;
    }
    return -1;
  }

  /** Resolves the path (absolute, {@code ~/}, relative to the project dir, or a file name among the project's files). */
  @Nullable
  protected HyperlinkInfo processMatch(@NotNull String matchedPath, int line, int column) {
    File file = findFile(SystemInfo.isWindows ? matchedPath.replace('\\', '/') : matchedPath);
    VirtualFile virtualFile = file == null ? null : LocalFileSystem.getInstance().findFileByIoFile(file);
    return virtualFile == null ? null : createHyperlinkInfo(virtualFile, line, column);
  }

  @NotNull
  protected HyperlinkInfo createHyperlinkInfo(@NotNull VirtualFile file, int line, int column) {
    return new OpenFileHyperlinkInfo(myProject, file, line, column);
  }

  @Nullable
  private File findFile(@NotNull String path) {
    File file;
    if (path.startsWith("~/")) {
      file = new File(System.getProperty("user.home"), path.substring(2));
    }
    else if (new File(path).isAbsolute()) {
      file = new File(myEnvironment == null ? path : myEnvironment.toLocalPath(path));
    }
    else {
      File projectDir = myProjectDir.toFile();
      file = new File(projectDir, path);
      if (!file.exists()) file = new File(projectDir, normalizeWithinRoot(path));
      if (!file.exists() && path.indexOf('/') < 0) file = findByName(projectDir, path);
    }
    try {
      return file != null && file.isFile() ? file.getCanonicalFile() : null;
    }
    catch (IOException e) {
      return null;
    }
  }

  /** Drops {@code .} and resolves {@code ..}, never climbing above the root. */
  @NotNull
  private static String normalizeWithinRoot(@NotNull String path) {
    Deque<String> parts = new ArrayDeque<>();
    for (String each : path.split("/")) {
      if (each.equals("..")) {
        parts.pollLast();
      }
      else if (!each.isEmpty() && !each.equals(".")) {
        parts.addLast(each);
      }
    }
    return String.join("/", parts);
  }

  /** Breadth-first, in name order. */
  @Nullable
  private static File findByName(@NotNull File root, @NotNull String name) {
    Deque<File> dirs = new ArrayDeque<>();
    dirs.add(root);
    while (!dirs.isEmpty()) {
      File[] children = dirs.poll().listFiles();
      if (children == null) continue;
      Arrays.sort(children);
      for (File each : children) {
        if (each.isDirectory()) {
          dirs.add(each);
        }
        else if (each.getName().equals(name)) {
          return each;
        }
      }
    }
    return null;
  }
}
