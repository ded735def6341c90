/*
 * Checks the resolve information for main.cpp under the configurations described in
 * configs/Configs.yaml: language standard, macro definitions, includes, and clang feature and
 * extension values. The default configuration of main.cpp is expected to be C++11. The test
 * temporarily binds the file to cpp20, and resets the binding to null in finally so the override
 * cannot leak into other tests.
 */
package com.jetbrains.cidr.lang;

import com.jetbrains.cidr.CidrCodeInsightFixture;
import com.jetbrains.cidr.CidrTestDataFixture;
import com.jetbrains.cidr.lang.fixtures.OCCodeInsightTestCase;
import com.jetbrains.cidr.lang.psi.OCFile;
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import static org.junit.Assert.assertThrows;

public class OCConfigurationChecksTest extends OCCodeInsightTestCase {
  public OCConfigurationChecksTest() {
    // The test data root is supplied by createTestDataFixture below, not by this constructor.
    super("configs/Configs.yaml");
  }

  @NotNull
  @Override
  protected CidrTestDataFixture createTestDataFixture() {
    return new CidrTestDataFixture(new File("src/test/resources/codeInsight"));
  }

  public void testPerConfigurationChecks() {
    OCFile file = myCodeInsightFixture.getOCFile("main.cpp");
    OCResolveConfiguration cpp11 = myProjectFixture.getResolveConfiguration("cpp11");
    OCResolveConfiguration cpp20 = myProjectFixture.getResolveConfiguration("cpp20");
    myCodeInsightFixture.assertLanguageStandard("main.cpp", OCLanguageStandard.CPP11);
    // Each row pairs a macro name with its expected definition text. cpp20 defines MODE
    // differently, so the same row is expected to fail there.
    CidrCodeInsightFixture.assertDefines(cpp11, file, new String[][]{{"MODE", "#define MODE 11"}});
    assertThrows(AssertionError.class, () -> CidrCodeInsightFixture.assertDefines(cpp20, file, new String[][]{{"MODE", "#define MODE 11"}}));
    try {
      // The value returned by setFileConfiguration is checked directly and must now report C++20.
      myCodeInsightFixture.assertLanguageStandard(myCodeInsightFixture.setFileConfiguration(cpp20, file), OCLanguageStandard.CPP20);
      myCodeInsightFixture.assertDefines(cpp11, file);
      myCodeInsightFixture.assertIncludes(cpp11, file);
      myCodeInsightFixture.assertClangFeature(cpp11, "main.cpp", "cxx_rtti", "1");
      myCodeInsightFixture.assertClangFeature(cpp20, "main.cpp", "cxx_rtti", "0");
      myCodeInsightFixture.assertClangExtension("main.cpp", "cxx_rvalue_references", "1");
      AssertionError wrong = assertThrows(AssertionError.class, () -> myCodeInsightFixture.assertClangFeature(cpp20, "main.cpp", "cxx_rtti", "1"));
      assertTrue(wrong.getMessage(), wrong.getMessage().startsWith("feature cxx_rtti expected to be 1 in file main.cpp"));
    }
    finally {
      // Null removes the per-file override set above.
      myCodeInsightFixture.setFileConfiguration(null, file);
    }
  }
}
