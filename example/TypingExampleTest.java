import com.jetbrains.cidr.lang.fixtures.OCCodeInsightTestCase;

/**
 * A test writer's test: a C++ file with a caret, typing at the caret, and the result checked.
 */
public class TypingExampleTest extends OCCodeInsightTestCase {
  public void testTypeAtCaret() {
    // The <caret> marker places the caret and is not part of the file text.
    myCodeInsightFixture.configureByText("int main() {\n  return <caret>;\n}\n", "main.cpp");
    myCodeInsightFixture.type("42");
    // The expected text has the caret right after the typed 42.
    myCodeInsightFixture.checkResult("int main() {\n  return 42<caret>;\n}\n");
  }
}
