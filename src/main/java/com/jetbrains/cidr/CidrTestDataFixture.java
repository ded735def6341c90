package com.jetbrains.cidr;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Where test projects come from (a test data root) and where they are copied to (a fresh temp folder).
 */
public class CidrTestDataFixture {
  @NotNull
  private final File myTestDataRoot;

  public CidrTestDataFixture(@NotNull File testDataRoot) {
    myTestDataRoot = testDataRoot;
  }

  /**
   * The framework's common test data, src/main/resources/testData, as found on the class path.
   */
  @NotNull
  public static File getCommonTestData() {
    URL url = CidrTestDataFixture.class.getResource("/testData");
    // Null when the resources are not on the class path.
    if (url == null) {
      throw new IllegalStateException("testData is not on the class path");
    }
    try {
      // toURI only gives a File for a file: URL; a resource inside a jar throws
      // IllegalArgumentException here.
      return new File(url.toURI());
    }
    catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }

  @NotNull
  public File getTestDataProjectsFile(@NotNull String relativePath) {
    return new File(myTestDataRoot, relativePath);
  }

  /**
   * A new folder under the system temp folder, made on disk only if {@code create}.
   */
  @NotNull
  public File createTempIODir(boolean create) throws IOException {
    // The name is unique; with create false the folder is deleted again, leaving a fresh path that
    // does not exist yet.
    Path dir = Files.createTempDirectory("cidrTest");
    if (!create) {
      Files.delete(dir);
    }
    return dir.toFile();
  }

  /**
   * Copies {@code from} (a folder or a file) into {@code toDir} and returns the copy. Symlinks are copied as links.
   */
  @NotNull
  public File copyTestData(@NotNull File from, @NotNull File toDir) throws IOException {
    Path source = from.toPath();
    // The copy keeps the source's name: copying a/proj into /tmp/x gives /tmp/x/proj.
    Path target = toDir.toPath().resolve(from.getName());
    try (Stream<Path> files = Files.walk(source)) {
      files.forEach(each -> {
        try {
          Path eachTarget = target.resolve(source.relativize(each).toString());
          Files.createDirectories(eachTarget.getParent());
          // An existing target folder is reused, since copying a folder onto it would throw
          // FileAlreadyExistsException; files and links are always copied.
          if (!Files.isDirectory(each, LinkOption.NOFOLLOW_LINKS) || !Files.isDirectory(eachTarget)) {
            Files.copy(each, eachTarget, LinkOption.NOFOLLOW_LINKS);
          }
        }
        catch (IOException e) {
          // The lambda cannot throw checked exceptions, so the IOException leaves wrapped.
          throw new UncheckedIOException(e);
        }
      });
    }
    return target.toFile();
  }

  /**
   * Whether the copied project is reached through a symlink; {@link CidrProjectFixture} then checks that it is.
   */
  public boolean isSymlinked() {
    return false;
  }
}
