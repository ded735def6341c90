/*
 * Exercises the project fixture's build support on build/Project.yaml, whose configurations good
 * and bad compile cleanly and fail: building and cleaning, failure reports, the build-once cache,
 * creating run configurations and running project tasks. The nested run configuration type gives
 * createRunConfiguration a factory to call, and its configuration records the executable data it
 * is handed.
 */
package com.jetbrains.cidr;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.task.ProjectTask;
import com.intellij.task.ProjectTaskManager;
import com.jetbrains.cidr.execution.BuildTargetAndConfigurationData;
import com.jetbrains.cidr.execution.CidrExecutableDataHolder;
import com.jetbrains.cidr.execution.CidrRunConfiguration;
import com.jetbrains.cidr.execution.ExecutableData;
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration;
import com.jetbrains.cidr.lang.workspace.compiler.GCCCompilerKind;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static org.junit.Assert.assertThrows;

public class MockProjectBuildTest extends MockProjectTestCase {
  public void testBuild() throws Exception {
    myProjectFixture.initProject("build/Project.yaml");
    OCResolveConfiguration good = myProjectFixture.getResolveConfiguration("good");
    String output = myProjectFixture.buildConfig(good);
    // The compile line must carry the configuration's macro, its include folder resolved inside
    // the copied project, and the language standard.
    assertTrue(output, output.contains("g++ -c -x c++ -DANSWER=42 -I" + myProjectFixture.getProjectSubPath("inc") + " -std=c++17"));
    File object = myProjectFixture.getProjectSubIOFile("build/good/main.cpp.o");
    assertTrue(object.isFile());
    // Cleaning deletes the object file that the build wrote under build/good.
    myProjectFixture.cleanConfig(good);
    assertFalse(object.exists());
    assertSame(GCCCompilerKind.INSTANCE, myProjectFixture.getCompilerType());
  }

  public void testFailureAndBuildOnce() throws Exception {
    myProjectFixture.initProject("build/Project.yaml");
    OCResolveConfiguration bad = myProjectFixture.getResolveConfiguration("bad");
    String message = assertThrows(AssertionError.class, () -> myProjectFixture.buildConfig(bad)).getMessage();
    assertTrue(message, message.contains("bad.c:1:22: error:") && message.contains("undeclared"));
    // With true the failed build returns its output instead of failing.
    assertTrue(myProjectFixture.buildConfig(bad, true).contains("error:"));

    OCResolveConfiguration good = myProjectFixture.getResolveConfiguration("good");
    File object = myProjectFixture.getProjectSubIOFile("build/good/main.cpp.o");
    myProjectFixture.buildIfNeeded(good);
    myProjectFixture.cleanConfig(good);
    // buildIfNeeded builds a configuration once while the project stays open, so after cleanConfig
    // this call does nothing and the object stays missing.
    myProjectFixture.buildIfNeeded(good);
    assertFalse(object.exists());
    // cleanIfNeeded resets that record, so the next buildIfNeeded compiles again and the object
    // file returns.
    myProjectFixture.cleanIfNeeded(good);
    myProjectFixture.buildIfNeeded(good);
    assertTrue(object.isFile());
    // The build-once record does not hide failures: a bad build still fails through buildIfNeeded.
    assertThrows(AssertionError.class, () -> myProjectFixture.buildIfNeeded(bad));
  }

  public void testRunConfigurationsAndTasks() throws Exception {
    myProjectFixture.initProject("build/Project.yaml");
    MyConfigurationType type = new MyConfigurationType();
    // Without a name the settings are called __test__, made temporary and shared, and selected in
    // the run manager.
    RunnerAndConfigurationSettings first =
      myProjectFixture.createRunConfiguration(type, new BuildTargetAndConfigurationData("good", null), null);
    MyRunConfiguration configuration = (MyRunConfiguration)first.getConfiguration();
    assertEquals("__test__", first.getName());
    assertTrue(first.isTemporary() && first.isShared());
    assertEquals("good", configuration.myExecutableData.target);
    assertSame(first, RunManager.getInstance(getProject()).getSelectedConfiguration());
    // Building through a run configuration returns the resolve configuration named by its target.
    assertSame(myProjectFixture.getResolveConfiguration("good"), myProjectFixture.buildIfNeeded(configuration));
    assertTrue(myProjectFixture.getProjectSubIOFile("build/good/main.cpp.o").isFile());

    // Here the flags give settings that are neither temporary nor shared, and the last argument
    // renames them before the run manager sees them, so no __test__ entry remains.
    RunnerAndConfigurationSettings second = myProjectFixture.createRunConfiguration(
      "__test__", type, new BuildTargetAndConfigurationData(null, "bad"), false, false, each -> each.setName("renamed"));
    assertNull(RunManager.getInstance(getProject()).findConfigurationByName("__test__"));
    assertSame(second, RunManager.getInstance(getProject()).findConfigurationByName("renamed"));
    assertFalse(second.isTemporary() || second.isShared());
    // With no target no executable data reaches the configuration, yet getBuildConfiguration still
    // finds bad by its configuration name.
    assertNull(((MyRunConfiguration)second.getConfiguration()).myExecutableData);
    assertSame(myProjectFixture.getResolveConfiguration("bad"), myProjectFixture.getBuildConfiguration((CidrRunConfiguration)second.getConfiguration()));

    // Tasks that do nothing give success with empty output.
    assertEquals(Pair.create(true, ""), myProjectFixture.executeProjectTasks(new ProjectTask() {
    }, new ProjectTask() {
    }));
    ProjectTaskManager.Result errors = new ProjectTaskManager.Result() {
      @Override
      public boolean isAborted() {
        return false;
      }

      @Override
      public boolean hasErrors() {
        return true;
      }
    };
    // A task whose callback reports a result with errors makes the first element false.
    assertFalse(myProjectFixture.executeProjectTask((manager, callback) -> callback.accept(errors)).first);
  }

  private static class MyRunConfiguration extends CidrRunConfiguration implements CidrExecutableDataHolder {
    @Nullable private ExecutableData myExecutableData;

    MyRunConfiguration() {
      super("template");
    }

    @Override
    public void setExecutableData(@Nullable ExecutableData data) {
      myExecutableData = data;
    }
  }

  private static class MyConfigurationType extends ConfigurationTypeBase {
    MyConfigurationType() {
      super("MyApp", "My application", null, null);
      // The factory returns a fresh configuration each time, so settings never share executable
      // data.
      addFactory(new ConfigurationFactory(this) {
        @NotNull
        @Override
        public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
          return new MyRunConfiguration();
        }
      });
    }
  }
}
