// Stand-in for Kotlin's NotImplementedError: an Error carrying a message.
package kotlin;

public class NotImplementedError extends Error {
  public NotImplementedError(String message) {
    super(message);
  }
}
