// Stand-in for Kotlin's StringsKt: the one member called, trimMargin().
package kotlin.text;

import java.util.ArrayList;
import java.util.List;

public final class StringsKt {
  private StringsKt() {
  }

  /**
   * Drops blank first and last lines, then from every line the leading whitespace and the margin
   * prefix that follows it; lines without the prefix stay as they are.
   */
  public static String trimMargin(String text, String marginPrefix) {
    if (marginPrefix.isBlank()) throw new IllegalArgumentException("marginPrefix must be non-blank string.");
    // Splits at \n only, unlike Kotlin, which also splits lines at \r.
    List<String> lines = new ArrayList<>(List.of(text.split("\n", -1)));
    if (!lines.isEmpty() && lines.get(0).isBlank()) lines.remove(0);
    if (!lines.isEmpty() && lines.get(lines.size() - 1).isBlank()) lines.remove(lines.size() - 1);
    List<String> result = new ArrayList<>();
    for (String each : lines) {
      String stripped = each.stripLeading();
      result.add(stripped.startsWith(marginPrefix) ? stripped.substring(marginPrefix.length()) : each);
    }
    return String.join("\n", result);
  }
}
