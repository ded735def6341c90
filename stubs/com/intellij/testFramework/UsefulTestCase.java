// Working replacement for the platform's base test case: assertions, test names, test disposable, suppressed errors.
package com.intellij.testFramework;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import junit.framework.TestCase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.*;

public abstract class UsefulTestCase extends TestCase {
  private Disposable myTestRootDisposable;
  private final List<Throwable> mySuppressedExceptions = new ArrayList<>();

  @Override
  protected void tearDown() throws Exception {
    // Only three steps run here: dispose the root disposable, rethrow the suppressed errors, then
    // TestCase's tear-down. The platform's tear-down does more clean-up besides.
    new RunAll(
      () -> {
        if (myTestRootDisposable != null) {
          Disposer.dispose(myTestRootDisposable);
          myTestRootDisposable = null;
        }
      },
      () -> {
        List<Throwable> errors = new ArrayList<>(mySuppressedExceptions);
        mySuppressedExceptions.clear();
        RunAll.rethrow(errors);
      },
      () -> super.tearDown()
    ).run();
  }

  @NotNull
  public Disposable getTestRootDisposable() {
    if (myTestRootDisposable == null) {
      myTestRootDisposable = Disposer.newDisposable();
    }
    return myTestRootDisposable;
  }

  public void addSuppressedException(@NotNull Throwable e) {
    mySuppressedExceptions.add(e);
  }

  @NotNull
  public static String getTestName(@Nullable String name, boolean lowercaseFirstLetter) {
    if (name == null) return "";
    String result = name.startsWith("test") ? name.substring(4) : name;
    // An acronym at the start (two capitals) keeps its case.
    if (lowercaseFirstLetter && !result.isEmpty() && (result.length() == 1 || !Character.isUpperCase(result.charAt(1)))) {
      result = Character.toLowerCase(result.charAt(0)) + result.substring(1);
    }
    return result;
  }

  @SafeVarargs
  public static <T> void assertOrderedEquals(@NotNull Iterable<? extends T> actual, T @NotNull ... expected) {
    assertOrderedEquals("", actual, Arrays.asList(expected));
  }

  @SafeVarargs
  public static <T> void assertOrderedEquals(@NotNull String message, @NotNull Iterable<? extends T> actual, T @NotNull ... expected) {
    assertOrderedEquals(message, actual, Arrays.asList(expected));
  }

  public static <T> void assertOrderedEquals(@NotNull Iterable<? extends T> actual, @NotNull Collection<? extends T> expected) {
    assertOrderedEquals("", actual, expected);
  }

  public static <T> void assertOrderedEquals(@NotNull String message,
                                             @NotNull Iterable<? extends T> actual,
                                             @NotNull Collection<? extends T> expected) {
    List<T> actualList = new ArrayList<>();
    actual.forEach(actualList::add);
    if (!actualList.equals(new ArrayList<>(expected))) {
      assertEquals(message, toLines(expected), toLines(actualList));
      fail(message + ": elements differ though they print the same: " + toLines(actualList));
    }
  }

  public static <T> void assertSameElements(@NotNull Collection<? extends T> actual, @NotNull Collection<? extends T> expected) {
    if (actual.size() != expected.size() || !new HashSet<>(actual).equals(new HashSet<>(expected))) {
      assertEquals(toLines(sorted(expected)), toLines(sorted(actual)));
      fail("elements differ: " + actual + " vs " + expected);
    }
  }

  @SafeVarargs
  public static <T> void assertContainsElements(@NotNull Collection<? extends T> collection, T @NotNull ... expected) {
    assertContainsElements(collection, Arrays.asList(expected));
  }

  public static <T> void assertContainsElements(@NotNull Collection<? extends T> collection, @NotNull Collection<? extends T> expected) {
    List<T> missing = new ArrayList<>(expected);
    missing.removeAll(collection);
    if (!missing.isEmpty()) {
      fail("missing elements " + missing + " in " + collection);
    }
  }

  @SuppressWarnings("unchecked")
  public static <T> T assertInstanceOf(@Nullable Object o, @NotNull Class<T> aClass) {
    assertNotNull("expected instance of " + aClass.getName() + " but got null", o);
    assertTrue("expected instance of " + aClass.getName() + " but got " + o.getClass().getName(), aClass.isInstance(o));
    return (T)o;
  }

  public static void assertSize(int expectedSize, Object @NotNull [] array) {
    assertSize(expectedSize, Arrays.asList(array));
  }

  public static void assertSize(int expectedSize, @NotNull Collection<?> collection) {
    assertEquals("wrong size of " + collection, expectedSize, collection.size());
  }

  public static void assertEmpty(@NotNull Collection<?> collection) {
    assertEmpty("", collection);
  }

  public static void assertEmpty(@NotNull String message, @NotNull Collection<?> collection) {
    if (!collection.isEmpty()) {
      fail(message + " expected empty but got " + toLines(collection));
    }
  }

  public static void assertNotEmpty(@Nullable Collection<?> collection) {
    assertNotNull(collection);
    assertFalse("expected a non-empty collection", collection.isEmpty());
  }

  @NotNull
  private static String toLines(@NotNull Collection<?> collection) {
    StringBuilder result = new StringBuilder();
    for (Object each : collection) {
      result.append(each).append('\n');
    }
    return result.toString();
  }

  @NotNull
  private static List<String> sorted(@NotNull Collection<?> collection) {
    List<String> result = new ArrayList<>();
    for (Object each : collection) {
      result.add(String.valueOf(each));
    }
    Collections.sort(result);
    return result;
  }
}
