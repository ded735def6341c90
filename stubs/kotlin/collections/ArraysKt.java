// Stand-in for Kotlin's ArraysKt: the one member called, single().
package kotlin.collections;

public final class ArraysKt {
  private ArraysKt() {
  }

  /** The only element of the array; throws when the array is empty or has more than one element. */
  public static <T> T single(T[] array) {
    if (array.length == 0) throw new java.util.NoSuchElementException("Array is empty.");
    if (array.length > 1) throw new IllegalArgumentException("Array has more than one element.");
    return array[0];
  }
}
