/*
 * Copies a test project from the test data tree into a temporary directory, opens it through a
 * subclass hook, and keeps that single open project in static fields so that later tests asking
 * for an equal ProjectInfo reuse it instead of copying and opening again. A test calls setUp, then
 * initProject (which either reuses the cache or closes, deletes, copies and reopens), and finally
 * tearDown; getProject and openProject throw unless initProject was called on the same instance.
 * Registered dependent fixtures are told after the project opens and before it closes, and closing
 * runs a RunAll chain of cleanups, leak checks and, when asked, deletion of the copied files. The
 * rest offers lookups of files, PSI, modules, scopes, resolve configurations and symbols, plus
 * builds remembered per open project, with step timings that are logged when the shared cleanup
 * runs.
 */
package com.jetbrains.cidr;

import com.intellij.execution.ExecutionTarget;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.impl.RunManagerImpl;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.ide.RecentProjectsManagerBase;
import com.intellij.ide.impl.OpenProjectTask;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.project.impl.TooManyProjectLeakedException;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VFileProperty;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.impl.VirtualFilePointerTracker;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.platform.PlatformProjectOpenProcessor;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.task.ProjectTask;
import com.intellij.task.ProjectTaskManager;
import com.intellij.task.impl.ProjectTaskList;
import com.intellij.testFramework.EdtTestUtil;
import com.intellij.testFramework.HeavyPlatformTestCase;
import com.intellij.testFramework.LightPlatformTestCase;
import com.intellij.testFramework.PlatformTestUtil;
import com.intellij.testFramework.RunAll;
import com.intellij.testFramework.SdkLeakTracker;
import com.intellij.testFramework.TestApplicationManager;
import com.intellij.testFramework.TestDataProvider;
import com.intellij.testFramework.UsefulTestCase;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.util.Consumer;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.Function;
import com.intellij.util.NotNullFunction;
import com.intellij.util.SmartList;
import com.intellij.util.ThrowableConsumer;
import com.intellij.util.ThrowableRunnable;
import com.intellij.util.concurrency.FutureResult;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.SortedList;
import com.intellij.util.io.PathKt;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.cidr.execution.BuildTargetAndConfigurationData;
import com.jetbrains.cidr.execution.CidrExecutableDataHolder;
import com.jetbrains.cidr.execution.CidrRunConfiguration;
import com.jetbrains.cidr.execution.ExecutableData;
import com.jetbrains.cidr.execution.ExecutionResult;
import com.jetbrains.cidr.execution.build.CidrBuildResult;
import com.jetbrains.cidr.lang.CLanguageKind;
import com.jetbrains.cidr.lang.OCLanguageUtils;
import com.jetbrains.cidr.lang.psi.OCFile;
import com.jetbrains.cidr.lang.psi.OCPsiFile;
import com.jetbrains.cidr.lang.search.scopes.OCSearchScope;
import com.jetbrains.cidr.lang.symbols.OCSymbol;
import com.jetbrains.cidr.lang.symbols.objc.OCClassSymbol;
import com.jetbrains.cidr.lang.symbols.symtable.FileSymbolTablesCache;
import com.jetbrains.cidr.lang.symbols.symtable.FileSymbolTablesCache.SymbolsProperties.SymbolsKind;
import com.jetbrains.cidr.lang.symbols.symtable.OCGlobalProjectSymbolsCache;
import com.jetbrains.cidr.lang.symbols.symtable.OCSymbolTablesBuildingActivity;
import com.jetbrains.cidr.lang.workspace.OCGeneratedSourcesFilter;
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration;
import com.jetbrains.cidr.lang.workspace.OCVariant;
import com.jetbrains.cidr.lang.workspace.OCWorkspace;
import com.jetbrains.cidr.lang.workspace.OCWorkspaceImpl;
import com.jetbrains.cidr.lang.workspace.compiler.ClangCompilerKind;
import com.jetbrains.cidr.lang.workspace.compiler.GCCCompilerKind;
import com.jetbrains.cidr.lang.workspace.compiler.MSVCCompilerKind;
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures;
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerKind;
import com.jetbrains.cidr.lang.workspace.compiler.UnknownCompilerKind;
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath;
import com.jetbrains.cidr.project.workspace.CidrWorkspace;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.Assert;

import static com.jetbrains.cidr.lang.symbols.symtable.FileSymbolTablesCache.SymbolsProperties.SymbolsKind.NO_SYMBOLS;

/**
 * The type parameter is the build configuration type of a concrete subclass, which supplies how to
 * open the project, find and build configurations, and reach the workspace models. The fixture
 * registers itself in its own dependent list, so its no-op afterProjectOpened and
 * beforeProjectClosed run alongside the others.
 */
public abstract class CidrProjectFixture<BUILD_CONFIGURATION_TYPE> extends Assert implements CidrProjectDependentFixture {
  private static final Logger LOG = Logger.getInstance("#" + CidrProjectFixture.class.getPackage().getName());

  /**
   * The set of built configuration ids lives in the Project's user data, so it is dropped together
   * with the project when that project is closed and a new one is opened.
   */
  private static final Key<Set<String>> BUILT_CONFIGURATIONS = Key.create("BUILT_CONFIGURATIONS");
  /**
   * Replaced in every setUp; the close chain checks it for JDK table leaks only when a holder
   * fixture is passed.
   */
  private SdkLeakTracker myOldSdks;

  @NotNull
  protected final CidrTestDataFixture myTestDataFixture;

  /**
   * DO_NOT_CLEAN gives a null cleanKey, so a cached project can be reused even by tests of another
   * class.
   */
  private CleanProjectOption myCleanProjectOption = CleanProjectOption.DO_NOT_CLEAN;
  /**
   * Both flags go into the FileSymbolTablesCache.SymbolsProperties that initProject installs,
   * together with the requested symbol kind.
   */
  private boolean myLoadSymbols = true;
  private boolean mySaveSymbols = true;

  /**
   * Registered once with PlatformTestUtil; when run it closes with cleanup and then logs the
   * timings gathered by measureTiming.
   */
  private static volatile Runnable ourProjectCleanup;
  /**
   * True between setUp and tearDown, and also reset when setUp fails; the projectOpened listener
   * closes the cached project only while this is false.
   */
  private static volatile boolean ourProjectCleanupPending = false;
  /**
   * Cache key of the project currently copied on disk; null after a cleanup close, which makes the
   * next initProject reinitialize.
   */
  private static volatile ProjectInfo ourProjectInfo;
  /**
   * Taken from the fixture that last reinitialized the project, so the static closeProject can
   * close it even with a null holder.
   */
  private static volatile ThrowableConsumer<Project, Throwable> ourCloseProjectRunnable;
  /**
   * Extra cleanups appended on each reinitialization; they run, and the list is emptied, only when
   * closing with cleanup while a project is open.
   */
  private static final List<ThrowableRunnable<Throwable>> ourAdditionalProjectCleanUpRunnableList = new SmartList<>();
  /**
   * Keyed by ProjectTestData rather than ProjectInfo, so timings of the same test data add up
   * across clean keys and symlink settings.
   */
  private static final Map<ProjectTestData, ProjectTiming> ourProjectTimingMap = new THashMap<>();

  /**
   * These four statics are shared by every fixture instance; the copy step in initProject sets the
   * directory ones and a cleanup close clears them.
   */
  private static volatile VirtualFile ourTestRoot;
  private static volatile VirtualFile ourProjectDir;
  private static volatile VirtualFile ourProjectFile;
  private static volatile Project ourProject;
  /**
   * Symbol kind the cached project was set up with; reuse requires the requested kind to be no
   * later in the enum order than this one.
   */
  private static volatile FileSymbolTablesCache.SymbolsProperties.SymbolsKind ourSymbolsWereBuilt;

  /**
   * Set by the VFS listener when something under the source test data directory changes, so the
   * next initProject copies fresh data.
   */
  private static volatile boolean ourTestFilesChanged;
  private static volatile BulkFileListener ourTestFilesListener;

  /**
   * Created on each successful open and asserted on close to have no undisposed virtual file
   * pointers.
   */
  private static volatile VirtualFilePointerTracker ourVirtualFilePointerTracker;

  /**
   * Stays true for the life of this instance once initProject runs; it gates getProject,
   * openProject and dependent notifications.
   */
  private boolean myInitProjectHasBeenCalled = false;
  /**
   * Reset in every initProject so only the first openProject after it is recorded under the
   * "Opening" timing.
   */
  private boolean myOpenProjectHasBeenCalledOnce = false;
  /**
   * Created anew in setUp and disposed in tearDown; build console contents are registered to it in
   * disposeBuildToolWindow.
   */
  private Disposable myProjectDisposable;
  private String myCurrentTestClassFQN;
  private String myCurrentTestName;

  /**
   * Maps each dependent fixture to the test name that registered it, kept in registration order so
   * notifications follow that order.
   */
  private final LinkedHashMap<CidrProjectDependentFixture, String> myDependentFixtures = new LinkedHashMap<>();

  /**
   * Bit masks for assertScope; IN_CONTENT is 3, so it contains the IN_PROJECT bit, and the content
   * check demands both bits: a mask of IN_PROJECT alone expects the file in the all and project
   * scopes but not in the content scope.
   */
  public static final int NOT_IN_SCOPE = 0;
  public static final int IN_PROJECT = 1;
  public static final int IN_CONTENT = 3;
  public static final int IN_CONTENT_SOURCES = 4;
  public static final int IN_LIBRARIES = 8;
  public static final int IN_CONTENT_SOURCES_GENERATED = 16;

  public CidrProjectFixture(@NotNull CidrTestDataFixture testDataFixture) {
    myTestDataFixture = testDataFixture;
  }

  /**
   * Changes which cleanKey getProjectInfo computes, so it must be set before initProject to affect
   * reuse.
   */
  public void setCleanProjectOption(@NotNull CleanProjectOption option) {
    myCleanProjectOption = option;
  }

  public void setupSerialization(boolean loadSymbols, boolean saveSymbols) {
    myLoadSymbols = loadSymbols;
    mySaveSymbols = saveSymbols;
  }

  /**
   * The pending flag is raised first so that a project opened while the test runs is not closed by
   * the projectOpened listener; if anything in the block throws, it is lowered again before
   * rethrowing.
   */
  public void setUp(@NotNull String testClassFQN, @NotNull String testName) throws Exception {
    ourProjectCleanupPending = true;

    try {
      myProjectDisposable = Disposer.newDisposable();
      // Clears the symbol build properties left by an earlier test; initProject installs new ones.
      FileSymbolTablesCache.setShouldBuildTablesInTests(null);
      myCurrentTestClassFQN = testClassFQN;
      myCurrentTestName = testName;

      // This fixture adds itself on every setUp and tearDown does not remove it, so it is dropped
      // here first; otherwise the re-add below would fail the duplicate assertion and it would
      // also be reported as a leftover.
      myDependentFixtures.remove(this);
      // Any other fixture still registered was not removed by the previous test; it is logged with
      // that test's name and discarded without a beforeProjectClosed call.
      if (!myDependentFixtures.isEmpty()) {
        LOG.warn("some of dependent fixtures were not removed by previous test: ");
        for (Map.Entry<CidrProjectDependentFixture, String> entry : myDependentFixtures.entrySet()) {
          LOG.warn("  " + entry.getValue() + " => " + entry.getKey());
        }
        myDependentFixtures.clear();
      }

      // With a fresh instance myInitProjectHasBeenCalled is false, so this registration does not
      // notify; it notifies immediately only if this instance already ran initProject and a
      // project is open.
      addProjectDependentFixture(this);

      myOldSdks = new SdkLeakTracker();
    }
    catch (Exception e) {
      ourProjectCleanupPending = false;
      throw e;
    }
  }

  /**
   * The pending flag is lowered first so the projectOpened listener can again close the cached
   * project; the per-test disposable goes next, taking the registered build console contents with
   * it, and the project is closed and deleted only under CLEAN_EACH_TIME.
   */
  public void tearDown() throws Exception {
    ourProjectCleanupPending = false;

    Disposer.dispose(myProjectDisposable);

    if (myCleanProjectOption == CleanProjectOption.CLEAN_EACH_TIME) {
      closeProjectAndCleanup();
    }

    FileSymbolTablesCache.setShouldBuildTablesInTests(null);

    // Unsaved document edits are dropped in a write action so a reused project does not carry this
    // test's unsaved text into the next test.
    WriteAction.runAndWait(() -> ((FileDocumentManagerImpl)FileDocumentManager.getInstance()).dropAllUnsavedDocuments());
  }

  /**
   * No-op here; subclasses may add paths to the caller's list.
   */
  public void collectAllowedRoots(@NotNull List<? super String> result) {
  }

  /**
   * Map.put returns the previous value, so a duplicate registration fails the assertion, after the
   * stored test name has already been replaced; a project that is already open is announced to the
   * newcomer right away.
   */
  public void addProjectDependentFixture(@NotNull CidrProjectDependentFixture fixture) throws Exception {
    assertNull("dependent fixture already registered", myDependentFixtures.put(fixture, myCurrentTestName));
    if (myInitProjectHasBeenCalled && ourProject != null) {
      fixture.afterProjectOpened();
    }
  }

  /**
   * beforeProjectClosed is called before the presence check, so an unregistered fixture is still
   * notified and then fails the assertion.
   */
  public void removeProjectDependentFixture(@NotNull CidrProjectDependentFixture fixture) throws Exception {
    if (myInitProjectHasBeenCalled && ourProject != null) {
      fixture.beforeProjectClosed();
    }
    assertNotNull("dependent fixture not found: " + fixture, myDependentFixtures.remove(fixture));
  }

  /**
   * Static so that closeProject, which may have no fixture, can use it; nothing is notified when
   * there is no open project, no holder, or the holder never ran initProject.
   */
  private static <R extends OCResolveConfiguration, B> void notifyDependentFixtures(boolean notifyOpen, @Nullable CidrProjectFixture<B> holder)
    throws Exception {

    if (ourProject != null && holder != null && holder.myInitProjectHasBeenCalled) {
      for (CidrProjectDependentFixture each : holder.myDependentFixtures.keySet()) {
        if (notifyOpen) {
          each.afterProjectOpened();
        }
        else {
          each.beforeProjectClosed();
        }
      }
    }
  }

  /**
   * Takes the latest SymbolsKind in enum order across all dependents, starting from NO_SYMBOLS, so
   * with no dependents asking for more the result stays NO_SYMBOLS.
   */
  private SymbolsKind shouldBuildSymbolTablesForFixtures() {
    SymbolsKind result = NO_SYMBOLS;
    for (CidrProjectDependentFixture each : myDependentFixtures.keySet()) {
      SymbolsKind eachResult = each.shouldBuildSymbolTables();
      if (result.compareTo(eachResult) < 0) {
        result = eachResult;
      }
    }
    return result;
  }

  @NotNull
  @Override
  public SymbolsKind shouldBuildSymbolTables() {
    return NO_SYMBOLS;
  }

  /**
   * Uses the project path itself as the folder to copy and opens the project.
   */
  public void initProject(@NotNull String relativeProjectPath) throws Exception {
    initProject(relativeProjectPath, null, true);
  }

  public void initProject(@NotNull String relativeProjectPath, @Nullable String relativeFilesToCopyPath, boolean openProject)
    throws Exception {
    initProject(new CidrTestProjectDescription(relativeProjectPath, relativeFilesToCopyPath, openProject));
  }

  /**
   * The symbol kind is the maximum requested by the registered dependent fixtures.
   */
  public void initProject(@NotNull CidrTestProjectDescription projectDescription) throws Exception {
    initProject(projectDescription, shouldBuildSymbolTablesForFixtures());
  }

  /**
   * Reuses the cached project when possible; otherwise it closes and deletes the old copy, copies
   * the test data into a new temporary root, and opens the project if the description asks for it.
   */
  public void initProject(@NotNull CidrTestProjectDescription projectDescription,
                          SymbolsKind buildSymbolTables)
    throws Exception {

    // The ProjectInfo is built from the current clean option and test class, so the same path can
    // give a different key under CLEAN_FOR_TESTCASE or CLEAN_EACH_TIME.
    ProjectInfo info = getProjectInfo(projectDescription.getRelativeProjectPath(), projectDescription.getRelativeFolderToCopy());

    boolean shouldReinitialize = false;
    // Reinitializes when source test data changed, no project is open, the key differs, the cached
    // symbol kind is earlier in enum order than the one requested, or the subclass hook reports a
    // change; ourProjectInfo is read only after ourProject was found non-null.
    if (ourTestFilesChanged
        || ourProject == null
        || !ourProjectInfo.equals(info)
        || ourSymbolsWereBuilt.compareTo(buildSymbolTables) < 0
        || projectChangedSomehow(ourProject)) {

      closeProjectAndCleanup();
      shouldReinitialize = true;
    }

    // Remembers whether this instance had already initialized, because if so its dependents were
    // already told about the open project and must not be notified twice.
    boolean wasAlreadyInitialized = myInitProjectHasBeenCalled;
    myInitProjectHasBeenCalled = true;

    myOpenProjectHasBeenCalledOnce = false;
    // The symbol properties are installed on both the reuse and the reinitialize path, before the
    // project opens.
    FileSymbolTablesCache.setShouldBuildTablesInTests(
      new FileSymbolTablesCache.SymbolsProperties(buildSymbolTables, myLoadSymbols, mySaveSymbols)
    );

    // Reuse path: the copied files stay; a test that does not want the project open gets it closed
    // without cleanup, which leaves ourProject null so the following initProject reinitializes.
    if (!shouldReinitialize) {
      if (projectDescription.getOpenProject()) {
        if (!wasAlreadyInitialized) {
          notifyDependentFixtures(true, this);
        }
      }
      else {
        closeProject();
      }
      return;
    }

    // The cache key and symbol kind are recorded before copying, so measureTiming can find
    // ourProjectInfo.testData and a failure below is cleaned up by closeProjectAndCleanup.
    ourProjectInfo = info;
    ourSymbolsWereBuilt = buildSymbolTables;

    // Registered only while no cleanup exists; cleanupStatics runs it and resets it to null, so a
    // later initProject registers it again.
    if (ourProjectCleanup == null) {
      ourProjectCleanup = () -> {
        closeProject(null, true);
        logProjectTimings();
      };

      PlatformTestUtil.registerProjectCleanup(ourProjectCleanup);
      // Closes and cleans the cached shared project, through no fixture as the static cleanup does,
      // whenever a project opens while no fixture test is between setUp and tearDown; the
      // connection has no disposable, so it stays for the application's lifetime and is made once.
      ApplicationManager.getApplication().getMessageBus().connect().subscribe(ProjectManager.TOPIC, new ProjectManagerListener() {
        public void projectOpened(@NotNull Project project) {
          if (!ourProjectCleanupPending) {
            closeProject(null, true);
          }
        }
      });
    }

    // Captured at each reinitialization so a subclass override decides how the static closeProject
    // closes this project.
    ourCloseProjectRunnable = getCloseProjectRunnable();

    // The runnables are appended on each reinitialization and stay queued until a cleanup close
    // runs and clears them.
    addProjectCleanUpRunnables(ourAdditionalProjectCleanUpRunnableList);
    try {
      measureTiming("Copy Test Data", () -> {
        WriteAction.runAndWait(() -> {
          try {
            // The temporary directory is deleted right after it is created so the copy lands in an
            // empty place, and refreshing it lets the VFS see that it is gone.
            File root = myTestDataFixture.createTempIODir(false);
            FileUtil.delete(root);
            LocalFileSystem.getInstance().refreshAndFindFileByIoFile(root);

            // The copy goes into the parent of the expected directory; for an adjusted copy path
            // "a/b" the data is copied into root/a and is expected to end up at root/a/b.
            File adjustedProjectDir = new File(root, info.adjustedRelativePathToCopy);
            File copyDestination = adjustedProjectDir.getParentFile();
            File projectDir =
              myTestDataFixture.copyTestData(info.testData.dirToCopy, copyDestination);
            // When the copy ends up somewhere other than expected, both the project directory and
            // the project file point at the returned directory, and ourTestRoot and the
            // afterTestDataCopied hook are skipped.
            if (!projectDir.getCanonicalPath().equals(adjustedProjectDir.getCanonicalPath())) {
              ourProjectDir = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(projectDir);
              ourProjectFile = ourProjectDir;
            }
            else {
              // The subclass hook runs before the VFS lookups so files it creates or moves are
              // found by them.
              afterTestDataCopied(copyDestination, adjustedProjectDir);
              ourTestRoot = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(root);
              assertNotNull("Test root not found: " + root, ourTestRoot);
              ourProjectDir = ourTestRoot.findFileByRelativePath(info.adjustedRelativeProjectPath);
              ourProjectFile = ourTestRoot.findFileByRelativePath(projectDescription.getRelativeProjectPath());
              assertNotNull("Project dir not found at " + ourTestRoot + "/" + info.adjustedRelativeProjectPath, ourProjectDir);
              assertNotNull("Project file not found at " + ourTestRoot + "/" + projectDescription.getRelativeProjectPath(),
                            ourProjectFile);
            }

            // Walks upward from the project directory and stops at the test root or at the first
            // symlink; reaching the test root means no symlink lies on the path, which a symlinked
            // test data fixture forbids.
            if (myTestDataFixture.isSymlinked()) {
              VirtualFile each = ourProjectDir;
              while (each != null && !ourTestRoot.equals(each) && !each.is(VFileProperty.SYMLINK)) {
                each = each.getParent();
              }
              if (ourTestRoot.equals(each)) {
                fail("Project path should point at a symlink");
              }
            }

            // The listener watches the source test data directory, not the temporary copy, and is
            // registered only once per run.
            initTestFilesListener();
          }
          catch (Throwable t) {
            // Lets checked exceptions escape the lambda unchanged.
            throw rethrow(t);
          }
        });
      });
    }
    catch (Throwable t) {
      // A failed copy deletes whatever was set up and clears the cache key so the next initProject
      // starts over; the original throwable is then rethrown.
      closeProjectAndCleanup();
      ExceptionUtil.rethrow(t);
    }

    if (projectDescription.getOpenProject()) {
      openProject();
    }
  }

  /**
   * Under CLEAN_EACH_TIME the key holds a fresh Object, so this answers false even for the same
   * path.
   */
  public boolean isProjectAlreadyOpened(@NotNull String relativeProjectPath, @Nullable String relativeFolderToCopy) {
    return getProjectInfo(relativeProjectPath, relativeFolderToCopy).equals(ourProjectInfo);
  }

  /**
   * The cleanKey decides how widely a project can be reused: null matches any test, the class name
   * matches only tests of that class, and a new Object matches nothing, forcing a reinitialization
   * each time.
   */
  @NotNull
  private ProjectInfo getProjectInfo(@NotNull String relativeProjectPath, @Nullable String relativeFolderToCopy) {
    ProjectInfo info = new ProjectInfo();

    info.adjustedRelativeProjectPath = FileUtil.toSystemIndependentName(getAdjustedProjectDir(relativeProjectPath));
    // Without a separate folder to copy, the adjusted project path is copied.
    info.adjustedRelativePathToCopy = relativeFolderToCopy == null ? info.adjustedRelativeProjectPath : relativeFolderToCopy;

    info.testData.adjustedProjectDir = myTestDataFixture.getTestDataProjectsFile(info.adjustedRelativeProjectPath);
    info.testData.projectDir = myTestDataFixture.getTestDataProjectsFile(relativeProjectPath);
    info.testData.dirToCopy = myTestDataFixture.getTestDataProjectsFile(info.adjustedRelativePathToCopy);

    info.testDataFixtureClass = myTestDataFixture.getClass();
    info.isSymlinked = myTestDataFixture.isSymlinked();

    switch (myCleanProjectOption) {
      case DO_NOT_CLEAN:
        info.cleanKey = null;
        break;

      case CLEAN_EACH_TIME:
        info.cleanKey = new Object();
        break;

      case CLEAN_FOR_TESTCASE:
        info.cleanKey = myCurrentTestClassFQN;
        break;
    }

    return info;
  }

  /**
   * The elapsed time is recorded in the finally block, so a step that throws is still counted; it
   * needs ourProjectInfo set, because the timing is filed under its test data.
   */
  public static <T extends Throwable> void measureTiming(@NotNull String step, ThrowableRunnable<T> runnable) throws T {
    long before = System.currentTimeMillis();
    try {
      runnable.run();
    }
    finally {
      long time = System.currentTimeMillis() - before;

      ProjectTiming timing = ourProjectTimingMap.computeIfAbsent(ourProjectInfo.testData, i -> new ProjectTiming());
      ProjectTiming.Step stepTiming = timing.steps.computeIfAbsent(step, s -> new ProjectTiming.Step());

      // A step first seen has the -1 sentinel; two runs of 300 and 100 ms give first 300, total
      // 400 and performedTimes 2.
      if (stepTiming.first == -1) {
        stepTiming.total = time;
        stepTiming.first = time;
      }
      else {
        stepTiming.total += time;
      }

      stepTiming.performedTimes++;
    }
  }

  /**
   * Sums each step's first and total times over all projects, ranks projects per step by total
   * time, and writes one report per step with its ten slowest projects to the log.
   */
  private static void logProjectTimings() {
    OCSymbolTablesBuildingActivity.logStats(LOG);

    StringBuilder s = new StringBuilder();
    s.append("Unique project uses: ").append(ourProjectTimingMap.size()).append("\n");

    Map<String, ProjectTiming.Step> totalStepTimings = new LinkedHashMap<>();
    Map<String, List<Pair<ProjectTestData, ProjectTiming.Step>>> stepSortedProjects = new LinkedHashMap<>();

    for (Map.Entry<ProjectTestData, ProjectTiming> eachProjectWithTiming : ourProjectTimingMap.entrySet()) {
      int maxStepTimes = 0;

      for (Map.Entry<String, ProjectTiming.Step> eachStep : eachProjectWithTiming.getValue().steps.entrySet()) {
        ProjectTiming.Step stepTiming = eachStep.getValue();

        ProjectTiming.Step total = totalStepTimings.computeIfAbsent(eachStep.getKey(), stepName -> new ProjectTiming.Step());
        // A new summary step starts at -1, not 0, so the first figures replace it rather than add.
        total.first = Math.max(total.first, 0) + stepTiming.first;
        total.total = Math.max(total.total, 0) + stepTiming.total;

        // Only projects that ran a step more than once add to the "extra times" count, and they
        // add their whole count: runs of 3, 1 and 2 give 5.
        if (stepTiming.performedTimes > 1) {
          total.performedTimes += stepTiming.performedTimes;
        }

        maxStepTimes = Math.max(maxStepTimes, stepTiming.performedTimes);

        List<Pair<ProjectTestData, ProjectTiming.Step>>
          sortedProjects = stepSortedProjects.computeIfAbsent(eachStep.getKey(), stepName -> {
          // The comparator swaps its arguments, so the list is sorted by descending total time.
          return new SortedList<>((o1, o2) -> Comparing.compare(o2.second.total, o1.second.total));
        });

        sortedProjects.add(Pair.create(eachProjectWithTiming.getKey(), eachStep.getValue()));
      }
    }

    for (Map.Entry<String, ProjectTiming.Step> eachStep : totalStepTimings.entrySet()) {
      int topProjects = 10;
      s.append("Projects ").append(eachStep.getKey()).append("\n")
        .append("\tfirst time: ").append(StringUtil.formatDuration(eachStep.getValue().first)).append("\n")
        .append("\ttotal time: ").append(StringUtil.formatDuration(eachStep.getValue().total)).append("\n")
        .append("\tNumber of extra times called: ").append(eachStep.getValue().performedTimes).append("\n")
        .append("\tTop ").append(topProjects).append(" project repeatedly used: \n");

      // Takes at most the first ten entries of the descending list, that is, the ten largest
      // totals.
      for (Pair<ProjectTestData, ProjectTiming.Step> topProject : ContainerUtil.getFirstItems(stepSortedProjects.get(eachStep.getKey()),
                                                                                              topProjects)) {
        s.append("\t\tTotal time: ").append(StringUtil.formatDuration(topProject.second.total))
          .append(", called ").append(topProject.second.performedTimes).append(" times: ")
          .append(topProject.first.projectDir).append("\n");
      }
    }

    LOG.info(s.toString());
  }

  /**
   * Identity here; subclasses may map a project file path to the directory that acts as the
   * project root, and that result is what gets copied by default.
   */
  @NotNull
  protected String getAdjustedProjectDir(@NotNull String relativeProjectFilePath) {
    return relativeProjectFilePath;
  }

  /**
   * Returning true makes initProject discard the cached project even when its key matches.
   */
  protected boolean projectChangedSomehow(@NotNull Project project) {
    return false;
  }

  /**
   * Registered once; before and after run the same check, so a change is caught whichever phase
   * reports it, and the strict ancestor test ignores events on the directory itself.
   */
  private static void initTestFilesListener() {
    if (ourTestFilesListener != null) {
      return;
    }

    MessageBus bus = ApplicationManager.getApplication().getMessageBus();
    bus.connect().subscribe(VirtualFileManager.VFS_CHANGES, ourTestFilesListener = new BulkFileListener() {
      public void before(@NotNull List<? extends VFileEvent> events) {
        after(events);
      }

      public void after(@NotNull List<? extends VFileEvent> events) {
        if (ourProjectInfo == null) return;
        for (VFileEvent each : events) {
          if (FileUtil.isAncestor(ourProjectInfo.testData.dirToCopy, new File(each.getPath()), true)) {
            ourTestFilesChanged = true;
            break;
          }
        }
      }
    });
  }

  /**
   * Closes with this fixture as holder, deletes the copied files and clears the cache key.
   */
  public void closeProjectAndCleanup() {
    closeProject(this, true);
  }

  public final void openProject() throws Exception {
    openProject(false);
  }

  public final void openProject(boolean forceOpenAsExistingDotIdeaProject) throws Exception {
    openProject(forceOpenAsExistingDotIdeaProject ? OpenProjectKind.AS_DOT_IDEA : OpenProjectKind.AS_SPECIFIED_FILE);
  }

  /**
   * Requires initProject on this instance and no open project; the open projects are recorded
   * first so that, if opening fails, projects that appeared meanwhile can be found and
   * force-closed.
   */
  public final void openProject(OpenProjectKind openProjectKind) throws Exception {
    checkInitProjectCalled();
    assertNull("Project is already open; close it before opening another one.", ourProject);

    List<Project> before = Arrays.asList(ProjectManager.getInstance().getOpenProjects());
    try {
      Ref<Project> project = new Ref<>();
      ThrowableRunnable<Exception> runnable = () -> {
        try {
          // AS_SPECIFIED_FILE falls through to the subclass doOpenProject with the resolved
          // project file; the other three kinds open the project directory through platform
          // openers.
          if (openProjectKind == OpenProjectKind.AS_DOT_IDEA) {
            project.set(PlatformProjectOpenProcessor.getInstance().doOpenProject(ourProjectDir, null, true));
          }
          else if (openProjectKind == OpenProjectKind.AS_RECENT) {
            project.set(RecentProjectsManagerBase.getInstanceEx().openProject(Paths.get(ourProjectDir.getPath()), new OpenProjectTask()));
          }
          else if (openProjectKind == OpenProjectKind.AS_DIRECTORY) {
            project.set(ProjectUtil.openOrImport(ourProjectDir.getPath(), null, true));
          }
          else {
            project.set(doOpenProject(ourProjectFile));
          }
        }
        catch (Throwable t) {
          throw rethrow(t);
        }
      };

      if (myOpenProjectHasBeenCalledOnce) {
        runnable.run();
      }
      else {
        // skip timings for test methods with multiple openProject calls
        myOpenProjectHasBeenCalledOnce = true;
        measureTiming("Opening", runnable);
      }

      // The project is set and dependents are notified on the dispatch thread, and the pointer
      // tracker is created only after that, to be checked when the project closes.
      ApplicationManager.getApplication().invokeAndWait(() -> {
        try {
          setProject(this, project.get());
        }
        catch (Exception e1) {
          ExceptionUtil.rethrow(e1);
        }
        ourVirtualFilePointerTracker = new VirtualFilePointerTracker();
      });
    }
    catch (TooManyProjectLeakedException e) {
      HeavyPlatformTestCase.reportLeakedProjects(e);
    }
    catch (Exception e) {
      // Strays are closed only when no project was set; default projects are skipped, and close
      // failures are printed so the original exception is the one that propagates.
      if (ourProject == null) {
        List<Project> after = new ArrayList<>(Arrays.asList(ProjectManager.getInstance().getOpenProjects()));
        after.removeAll(before);
        for (Project eachHanging : after) {
          if (!eachHanging.isDefault()) {
            try {
              PlatformTestUtil.forceCloseProjectWithoutSaving(eachHanging);
            }
            catch (Throwable closeException) {
              closeException.printStackTrace();
            }
          }
        }
      }
      throw e;
    }

    checkProjectOpenedCorrectly();
  }

  /**
   * Used only for AS_SPECIFIED_FILE and receives ourProjectFile, which may be the project
   * directory when the copy landed in an unexpected place.
   */
  @NotNull
  protected abstract Project doOpenProject(@NotNull VirtualFile projectFile) throws Exception;

  protected void checkProjectOpenedCorrectly() {
  }

  /**
   * Runs the shared cleanup at most once and clears it so a later initProject registers it anew.
   */
  static void cleanupStatics() {
    if (ourProjectCleanup != null) {
      ourProjectCleanup.run();
      ourProjectCleanup = null;
    }
  }

  /**
   * Closes without cleanup, so the copied files and the cache key stay; ourProject becomes null,
   * though, so the next initProject still reinitializes.
   */
  public final void closeProject() {
    closeProject(this, false);
  }

  /**
   * Each step is appended to a RunAll so later steps still run when an earlier one throws; the
   * closing steps run only while a project is open, but the final deletion step runs whenever
   * cleanup is asked for.
   */
  public static <B> void closeProject(@Nullable CidrProjectFixture<B> holder, boolean cleanup) {
    RunAll runAll = new RunAll();
    if (ourProject != null) {
      if (cleanup) {
        // The extra cleanups come before the close steps because they can need the still-open
        // project, as the workspace state file cleanup does through getProject.
        runAll = runAll.append(ourAdditionalProjectCleanUpRunnableList.toArray(new ThrowableRunnable[0]));
        ourAdditionalProjectCleanUpRunnableList.clear();
      }

      runAll = runAll
        .append(() -> EdtTestUtil.runInEdtAndWait(() -> {
          try {
            notifyDependentFixtures(false, holder);
          }
          catch (Throwable t) {
            throw rethrow(t);
          }
        }))
        .append(() -> EdtTestUtil.runInEdtAndWait(() -> TestApplicationManager.getInstance().setDataProvider(null)))
        .append(() -> EdtTestUtil.runInEdtAndWait(() -> ourCloseProjectRunnable.consume(ourProject)))
        .append(() -> EdtTestUtil.runInEdtAndWait(() -> ourVirtualFilePointerTracker.assertPointersAreDisposed()))
        .append(() -> EdtTestUtil.runInEdtAndWait(() -> {
          try {
            setProject(holder, null);
            LightPlatformTestCase.checkEditorsReleased();

            // The SDK leak check needs a holder's tracker, so the static cleanup path skips it.
            if (holder != null) {
              holder.myOldSdks.checkForJdkTableLeaks();
            }
          }
          catch (Throwable t) {
            throw rethrow(t);
          }
        }));
    }

    // Deletes the whole temporary test root on disk, refreshes it in the VFS, and clears the
    // cached directories, key and change flag so the next initProject copies fresh data.
    runAll.append(() -> {
      if (cleanup) {
        if (ourTestRoot != null) {
          WriteAction.runAndWait(() -> {
            FileUtil.delete(new File(ourTestRoot.getPath()));
            ourTestRoot.refresh(false, false);
          });
        }

        ourVirtualFilePointerTracker = null;

        ourProjectInfo = null;
        ourTestRoot = null;
        ourProjectDir = null;
        ourProjectFile = null;
        ourTestFilesChanged = false;
      }
    }).run();
  }

  /**
   * The default forces the project closed without saving and then clears application caches that
   * still refer to it.
   */
  @NotNull
  protected ThrowableConsumer<Project, Throwable> getCloseProjectRunnable() {
    return project -> {
      ProjectManagerEx.getInstanceEx().forceCloseProject(project);
      HeavyPlatformTestCase.cleanupApplicationCaches(project);
    };
  }

  /**
   * Adds a cleanup that deletes the OCWorkspaceImpl state file of the open project; it is skipped
   * when this instance never ran initProject.
   */
  protected void addProjectCleanUpRunnables(List<ThrowableRunnable<Throwable>> list) {
    list.add(() -> {
      if (isProjectInitialized()) {
        OCWorkspace workspace = getProject().getComponent(OCWorkspace.class);
        if (workspace instanceof OCWorkspaceImpl) {
          PathKt.delete(((OCWorkspaceImpl)workspace).getStateFile());
        }
      }
    });
  }

  /**
   * Saves before closing without cleanup, so the files on disk keep the saved state for a later
   * open.
   */
  public final void saveAndCloseProject() {
    saveProject();
    closeProject();
  }

  /**
   * Documents are saved first so the project save sees their current text; both run on the
   * dispatch thread.
   */
  public void saveProject() {
    EdtTestUtil.runInEdtAndWait(() -> {
      FileDocumentManager.getInstance().saveAllDocuments();
      PlatformTestUtil.saveProject(getProject(), true);
    });
  }

  @Override
  public void afterProjectOpened() throws Exception {
  }

  @Override
  public void beforeProjectClosed() {
  }

  /**
   * Called only when the copy landed where it was expected, before the test root and project files
   * are looked up.
   */
  protected void afterTestDataCopied(@NotNull File copyDestination, @NotNull File adjustedProjectDir) throws Exception {
  }

  /**
   * Sets the static project and the application data provider before notifying, so dependents see
   * the new project; with a null project no one is notified.
   */
  private static <B> void setProject(@Nullable CidrProjectFixture<B> holder, @Nullable Project project) throws Exception {
    ourProject = project;
    TestApplicationManager.getInstance().setDataProvider(project == null ? null : new TestDataProvider(project));
    notifyDependentFixtures(true, holder);
  }

  /**
   * These accessors return the shared static values set by initProject's copy step and cleared by
   * a cleanup close.
   */
  @NotNull
  public VirtualFile getTestRoot() {
    return ourTestRoot;
  }

  @NotNull
  public File getTestIORoot() {
    return new File(getTestRootPath());
  }

  @NotNull
  public String getTestRootPath() {
    return ourTestRoot.getPath();
  }

  @NotNull
  public VirtualFile getProjectFile() {
    return ourProjectFile;
  }

  @NotNull
  public File getProjectIOFile() {
    return new File(getProjectFilePath());
  }

  @NotNull
  public String getProjectFilePath() {
    return ourProjectFile.getPath();
  }

  public VirtualFile getProjectDir() {
    return ourProjectDir;
  }

  @NotNull
  public Path getProjectIODir() {
    return Paths.get(getProjectDirPath());
  }

  @NotNull
  public String getProjectDirPath() {
    return ourProjectDir.getPath();
  }

  /**
   * Throws when initProject was not called on this instance or when no project is open.
   */
  @NotNull
  public Project getProject() {
    checkInitProjectCalled();

    if (!isProjectOpened()) {
      throw new RuntimeException("Project is not opened.");
    }
    return ourProject;
  }

  public boolean isProjectOpened() {
    return ourProject != null;
  }

  /**
   * Returns the last module in the manager's array; a project with no modules makes this throw
   * ArrayIndexOutOfBoundsException.
   */
  public Module getModule() {
    Module[] modules = ModuleManager.getInstance(getProject()).getModules();
    return modules[modules.length - 1];
  }

  /**
   * The root listings gather roots of every module in module order, as paths converted from URLs
   * or as VirtualFiles; duplicates across modules are kept.
   */
  public List<String> getContentRootPaths() {
    List<String> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(getProject()).getModules()) {
      for (String eachUrl : ModuleRootManager.getInstance(module).getContentRootUrls()) {
        result.add(VfsUtilCore.urlToPath(eachUrl));
      }
    }
    return result;
  }

  public List<VirtualFile> getContentRoots() {
    List<VirtualFile> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(getProject()).getModules()) {
      result.addAll(Arrays.asList(ModuleRootManager.getInstance(module).getContentRoots()));
    }
    return result;
  }

  public List<String> getSourceRootPaths() {
    List<String> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(getProject()).getModules()) {
      for (String eachUrl : ModuleRootManager.getInstance(module).getSourceRootUrls()) {
        result.add(VfsUtilCore.urlToPath(eachUrl));
      }
    }
    return result;
  }

  public List<VirtualFile> getSourceRoots() {
    List<VirtualFile> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(getProject()).getModules()) {
      result.addAll(Arrays.asList(ModuleRootManager.getInstance(module).getSourceRoots()));
    }
    return result;
  }

  public List<String> getExcludeRootPaths() {
    List<String> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(getProject()).getModules()) {
      for (String eachUrl : ModuleRootManager.getInstance(module).getExcludeRootUrls()) {
        result.add(VfsUtilCore.urlToPath(eachUrl));
      }
    }
    return result;
  }

  public List<VirtualFile> getExcludeRoots() {
    List<VirtualFile> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(getProject()).getModules()) {
      result.addAll(Arrays.asList(ModuleRootManager.getInstance(module).getExcludeRoots()));
    }
    return result;
  }

  /**
   * Only library order entries are scanned, and only their CLASSES roots are listed.
   */
  public List<String> getLibraryRootPaths() {
    List<String> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(getProject()).getModules()) {
      for (OrderEntry each : ModuleRootManager.getInstance(module).getOrderEntries()) {
        if (each instanceof LibraryOrderEntry) {
          for (String eachUrl : each.getUrls(OrderRootType.CLASSES)) {
            result.add(VfsUtilCore.urlToPath(eachUrl));
          }
        }
      }
    }
    return result;
  }

  public List<VirtualFile> getLibraryRoots() {
    List<VirtualFile> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(getProject()).getModules()) {
      for (OrderEntry each : ModuleRootManager.getInstance(module).getOrderEntries()) {
        if (each instanceof LibraryOrderEntry) {
          result.addAll(Arrays.asList(each.getFiles(OrderRootType.CLASSES)));
        }
      }
    }
    return result;
  }

  @NotNull
  public OCWorkspace getWorkspace() {
    return OCWorkspace.getInstance(getProject());
  }

  /**
   * Guard for every method that needs the project, independent of whether a project is open.
   */
  private void checkInitProjectCalled() {
    if (!myInitProjectHasBeenCalled) {
      throw new RuntimeException("CidrProjectFixture.initProject has never been called for this test.");
    }
  }

  public boolean isProjectInitialized() {
    return myInitProjectHasBeenCalled;
  }

  @NotNull
  public String getProjectSubPath(@NotNull String relativePath) {
    // The path is canonicalized, so a relative path such as "a/../b.c" comes back as the project
    // directory path followed by "/b.c".
    return FileUtil.toCanonicalPath(getProjectSubIOFile(relativePath).getPath());
  }

  @NotNull
  public File getProjectSubIOFile(@Nullable String relativePath) {
    // A null relative path stands for the project directory itself.
    return relativePath == null ? new File(ourProjectDir.getPath()) : new File(ourProjectDir.getPath(), relativePath);
  }

  @NotNull
  public File findProjectSubIOFile(@Nullable String relativePath) {
    return getProjectSubIOFile(relativePath);
  }

  @Nullable
  public VirtualFile findProjectSubFile(@Nullable String relativePath) {
    // Returns null when the relative path does not exist under the project directory.
    return relativePath == null ? ourProjectDir : ourProjectDir.findFileByRelativePath(relativePath);
  }

  @NotNull
  public VirtualFile getProjectSubFile(@Nullable String relativePath) {
    VirtualFile result = findProjectSubFile(relativePath);
    assertNotNull("File not found: " + relativePath, result);
    return result;
  }

  @Nullable
  public PsiFile findProjectSubPsiFile(@Nullable String relativePath) {
    VirtualFile file = findProjectSubFile(relativePath);
    // The PSI lookup runs inside a read action, and the file found is passed through
    // OCLanguageUtils.tryGetOCFile.
    return file == null ? null : ReadAction.compute(() -> {
      return OCLanguageUtils.tryGetOCFile(PsiManager.getInstance(getProject()).findFile(file));
    });
  }

  @Nullable
  public PsiDirectory findProjectSubPsiDirectory(@Nullable String relativePath) {
    VirtualFile file = findProjectSubFile(relativePath);
    return file == null ? null : ReadAction.compute(() -> PsiManager.getInstance(getProject()).findDirectory(file));
  }

  @NotNull
  public PsiFile getProjectSubPsiFile(@Nullable String relativePath) {
    PsiFile result = findProjectSubPsiFile(relativePath);
    assertNotNull("File not found: " + relativePath, result);
    return result;
  }

  @NotNull
  public PsiDirectory getProjectSubPsiDirectory(@Nullable String relativePath) {
    PsiDirectory result = findProjectSubPsiDirectory(relativePath);
    assertNotNull("Dir not found: " + relativePath, result);
    return result;
  }

  @Nullable
  public OCFile findProjectSubOCFile(@Nullable String relativePath) {
    // A file that exists but is not an OCPsiFile fails the assertion instead of returning null.
    PsiFile file = findProjectSubPsiFile(relativePath);
    if (file != null) {
      UsefulTestCase.assertInstanceOf(file, OCPsiFile.class);
      return ((OCPsiFile)file).getOCFile();
    }
    return null;
  }

  @NotNull
  public OCFile getProjectSubOCFile(@Nullable String relativePath) {
    OCFile result = findProjectSubOCFile(relativePath);
    assertNotNull("File not found: " + relativePath, result);
    return result;
  }

  @NotNull
  public Module findModuleForFile(@NotNull String fileName) {
    VirtualFile file = findProjectSubFile(fileName);
    assertNotNull(file);
    return findModuleForFile(file);
  }

  @NotNull
  public Module findModuleForFile(@NotNull VirtualFile file) {
    // Asserts that the project file index gives the file a module.
    Module module = ProjectFileIndex.SERVICE.getInstance(getProject()).getModuleForFile(file, false);
    assertNotNull(module);
    return module;
  }

  public void assertFiles(Collection<VirtualFile> files, String... expectedRelativePaths) {
    assertFiles(files, Arrays.asList(expectedRelativePaths));
  }

  public void assertFiles(Collection<VirtualFile> files, List<String> expectedRelativePaths) {
    assertIOFiles(collectIOFiles(files), expectedRelativePaths);
  }

  public void assertIOFiles(Collection<File> files, String... expectedRelativePaths) {
    assertIOFiles(files, Arrays.asList(expectedRelativePaths));
  }

  public void assertIOFiles(Collection<File> files, List<String> expectedRelativePaths) {
    // Compares project-relative paths regardless of order.
    UsefulTestCase.assertSameElements(collectIOFilesPaths(files), expectedRelativePaths);
  }


  @NotNull
  public List<VirtualFile> collectProjectFiles(final String... relativePaths) {
    return collectProjectFiles(Arrays.asList(relativePaths));
  }

  @NotNull
  public List<String> collectProjectFilesPaths(List<String> relativePaths) {
    // Maps each relative path to a canonical absolute path without checking that the file exists.
    return ContainerUtil.map(relativePaths, relativePath -> getProjectSubPath(relativePath));
  }

  @NotNull
  public List<String> collectProjectFilesPaths(String... relativePaths) {
    return collectProjectFilesPaths(Arrays.asList(relativePaths));
  }

  @NotNull
  public List<VirtualFile> collectProjectFiles(List<String> relativePaths) {
    // Each path must exist, or getProjectSubFile fails its assertion.
    return ContainerUtil.map(relativePaths, relativePath -> getProjectSubFile(relativePath));
  }

  @NotNull
  public List<VirtualFile> collectFilesFromPaths(String... paths) {
    return collectFilesFromPaths(Arrays.asList(paths));
  }

  @NotNull
  public List<VirtualFile> collectFilesFromPaths(Collection<String> paths) {
    // Each path is absolute on the local file system and must exist.
    return ContainerUtil.map(paths, (NotNullFunction<String, VirtualFile>)path -> {
      VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path);
      assertNotNull("file not found: " + path, file);
      return file;
    });
  }

  @NotNull
  public List<File> collectIOFiles(Collection<VirtualFile> files) {
    return VfsUtilCore.virtualToIoFiles(files);
  }

  @NotNull
  public List<String> collectFilesPaths(Collection<VirtualFile> files) {
    return collectIOFilesPaths(collectIOFiles(files));
  }

  @NotNull
  public List<String> collectFullFilesPaths(Collection<VirtualFile> files) {
    return ContainerUtil.map(files, file -> file.getPath());
  }

  @NotNull
  public List<String> collectIOFilesPaths(Collection<File> files) {
    File base = getProjectIODir().toFile();
    // Paths are made relative to the project directory and use forward slashes: with project
    // /tmp/p, the file /tmp/p/src/a.c gives "src/a.c".
    return ContainerUtil.map(files, file -> FileUtil.toSystemIndependentName(FileUtil.getRelativePath(base, file)));
  }

  public void assertScope(int mask, final String... relativePaths) {
    assertScope(mask, collectProjectFiles(relativePaths));
  }

  public void assertScope(int mask, final VirtualFile... files) {
    assertScope(mask, Arrays.asList(files));
  }

  /**
   * Checks every file against six scopes in one read action and collects all mismatches into one
   * failure message; mask IN_CONTENT|IN_CONTENT_SOURCES (7) expects all, project, content and
   * content sources to be true, and libraries and generated sources to be false.
   */
  public void assertScope(int mask, final List<VirtualFile> files) {
    ApplicationManager.getApplication().runReadAction(() -> {
      StringBuilder m = new StringBuilder();
      m.append(assertScope(ProjectScope.getAllScope(getProject()), "all", (mask & IN_CONTENT) != 0 || (mask & IN_LIBRARIES) != 0, files));
      m.append(assertScope(ProjectScope.getProjectScope(getProject()), "project", (mask & IN_PROJECT) != 0, files));
      m.append(assertScope(ProjectScope.getLibrariesScope(getProject()), "libraries", (mask & IN_LIBRARIES) != 0, files));
      m.append(assertScope(ProjectScope.getContentScope(getProject()), "content", (mask & IN_CONTENT) == IN_CONTENT, files));
      GlobalSearchScope sourcesScope = OCSearchScope.getProjectSourcesScope(getProject());
      // The generated sources scope is built on top of the project sources scope.
      OCGeneratedSourcesFilter.GeneratedSourcesScope generatedSourcesScope = new OCGeneratedSourcesFilter.GeneratedSourcesScope(getProject(), sourcesScope);
      m.append(assertScope(sourcesScope, "content sources", (mask & IN_CONTENT_SOURCES) != 0, files));
      m.append(assertScope(generatedSourcesScope, "content generated sources", (mask & IN_CONTENT_SOURCES_GENERATED) != 0, files));

      if (m.length() > 0) {
        fail(m.toString());
      }
    });
  }

  /**
   * Returns an empty string when every file matches, otherwise a message listing the wrong files;
   * a null file fails at once.
   */
  private static String assertScope(GlobalSearchScope scope, String scopeName, boolean inScope, List<VirtualFile> files) {
    List<VirtualFile> wrongFiles = new ArrayList<>();

    for (VirtualFile each : files) {
      assertNotNull("Null file passed into the check", each);
      if (scope.contains(each) != inScope) {
        wrongFiles.add(each);
      }
    }

    if (!wrongFiles.isEmpty()) {
      return "Files should " + (inScope ? "be" : "NOT be") + " in " + scopeName + " scope: \n" +
             StringUtil.join(wrongFiles, file -> " " + file.getPath(), "\n") + "\n\n";
    }
    return "";
  }

  /**
   * The argument is an Ant-style pattern matched against "name [variant]" strings, and the first
   * match in workspace order wins; "Debug*" matches "Debug [x64]".
   */
  @Nullable
  public OCResolveConfiguration findResolveConfiguration(final String configAndVariantName) {
    for (OCResolveConfiguration each : getWorkspace().getConfigurations()) {
      if (formatConfigName(each).matches(FileUtil.convertAntToRegexp(configAndVariantName))) {
        return each;
      }
    }
    return null;
  }

  @NotNull
  protected static String formatConfigName(OCResolveConfiguration each) {
    String eachName = each.getName();
    OCVariant variant = each.getVariant();
    if (variant != null) {
      eachName += " [" + variant.getDisplayName() + "]";
    }
    return eachName;
  }

  /**
   * Matches the bare configuration name exactly, ignoring the variant.
   */
  @Nullable
  public OCResolveConfiguration findResolveConfigurationForTarget(final String targetName) {
    for (OCResolveConfiguration each : getWorkspace().getConfigurations()) {
      if (each.getName().equals(targetName)) {
        return each;
      }
    }
    return null;
  }

  @NotNull
  public OCResolveConfiguration getFirstResolveConfiguration() {
    // Throws when the workspace has no configurations.
    return getWorkspace().getConfigurations().get(0);
  }

  @NotNull
  public OCResolveConfiguration getResolveConfiguration(String configAndVariantName) {
    OCResolveConfiguration result = findResolveConfiguration(configAndVariantName);
    assertNotNull("configuration not found:" + configAndVariantName +
                  " among " + ContainerUtil.map(getWorkspace().getConfigurations(), configuration -> formatConfigName(configuration)),
                  result);
    return result;
  }

  @NotNull
  public OCResolveConfiguration getResolveConfigurationForTarget(final String targetName) {
    OCResolveConfiguration result = findResolveConfigurationForTarget(targetName);
    assertNotNull("configuration not found:" + targetName +
                  " among " + ContainerUtil.map(getWorkspace().getConfigurations(), configuration -> formatConfigName(configuration)),
                  result);
    return result;
  }

  public void assertOrderedResolveConfigurations(String... expectedConfigNames) {
    assertOrderedResolveConfigurations(Arrays.asList(expectedConfigNames));
  }

  public void assertOrderedResolveConfigurations(@NotNull List<String> expectedConfigNames) {
    assertOrderedResolveConfigurations(getWorkspace().getConfigurations(), expectedConfigNames);
  }

  public void assertOrderedResolveConfigurations(@NotNull List<OCResolveConfiguration> configurations,
                                                 String... expectedConfigNames) {
    assertOrderedResolveConfigurations(configurations, Arrays.asList(expectedConfigNames));
  }

  public void assertOrderedResolveConfigurations(@NotNull List<OCResolveConfiguration> configurations,
                                                 List<String> expectedConfigNames) {
    // Names are formatted with variants and must match in the same order.
    UsefulTestCase.assertOrderedEquals(collectResolveConfigurationsNames(configurations), expectedConfigNames);
  }

  @NotNull
  public List<String> collectResolveConfigurationsNames(@NotNull List<OCResolveConfiguration> configurations) {
    return ContainerUtil.map(configurations, configuration -> formatConfigName(configuration));
  }

  /**
   * The id serves as both the id and the name of the new configuration; it is looked up again
   * after commit to return the committed instance.
   */
  @NotNull
  public OCResolveConfiguration addResolveConfiguration(@NotNull String id, Consumer<OCResolveConfiguration.ModifiableModel> updater) {
    updateWorkspace(model -> {
      OCResolveConfiguration.ModifiableModel configModel = model.addConfiguration(id, id);
      updater.consume(configModel);
    });
    return getWorkspace().getConfigurationById(id);
  }

  /**
   * Finds the configuration in the modifiable model by unique id and fails if it is missing.
   */
  public void removeResolveConfiguration(@NotNull OCResolveConfiguration config) {
    updateWorkspace(model -> {
      String id = config.getUniqueId();
      OCResolveConfiguration.ModifiableModel configModel = model.getConfigurationById(id);
      assertNotNull("Configuration not found: " + id, configModel);
      model.removeConfiguration(configModel);
    });
  }

  public void updateFirstResolveConfiguration(Consumer<OCResolveConfiguration.ModifiableModel> updater) {
    updateResolveConfiguration(null, updater);
  }

  /**
   * A null configuration selects the first configuration of the modifiable model.
   */
  public void updateResolveConfiguration(@Nullable OCResolveConfiguration configOrNullForDefault,
                                         Consumer<OCResolveConfiguration.ModifiableModel> updater) {
    updateWorkspace(model -> {
      OCResolveConfiguration.ModifiableModel configModel;
      if (configOrNullForDefault == null) {
        configModel = model.getConfigurations().get(0);
      }
      else {
        String id = configOrNullForDefault.getUniqueId();
        configModel = model.getConfigurationById(id);
        assertNotNull("Configuration not found: " + id, configModel);
      }
      updater.consume(configModel);
    });
  }

  public void updateAllResolveConfigurations(Consumer<OCResolveConfiguration.ModifiableModel> updater) {
    updateWorkspace(model -> {
      for (OCResolveConfiguration.ModifiableModel each : model.getConfigurations()) {
        updater.consume(each);
      }
    });
  }

  /**
   * Runs in a write action; the model is disposed in the finally block even when the updater
   * throws, in which case preCommit and commit are skipped.
   */
  public void updateWorkspace(Consumer<OCWorkspace.ModifiableModel> updater) {
    WriteAction.runAndWait(() -> {
      OCWorkspace.ModifiableModel model = getWorkspaceModifiableModel();
      try {
        updater.consume(model);
        model.preCommit();
        model.commit();
      }
      finally {
        model.dispose();
      }
    });
  }

  /**
   * Sizes are in bytes as shorts: size_t, long and double 8, long double 16, and the same map
   * object goes to the default settings and to every language kind.
   */
  public static void setDefaultFeatures64Bit(@NotNull OCResolveConfiguration.ModifiableModel configuration) {
    Map<OCCompilerFeatures.Type<?>, Object> features = new THashMap<>();
    features.put(OCCompilerFeatures.TypeSize.SIZE_T, (short)8);
    features.put(OCCompilerFeatures.TypeSize.LONG, (short)8);
    features.put(OCCompilerFeatures.TypeSize.DOUBLE, (short)8);
    features.put(OCCompilerFeatures.TypeSize.LONG_DOUBLE, (short)16);

    configuration.getDefaultCompilerSettings().setCompilerFeatures(features);
    for (CLanguageKind eachLang : CLanguageKind.values()) {
      configuration.getLanguageCompilerSettings(eachLang).setCompilerFeatures(features);
    }
  }

  @NotNull
  public HeadersSearchPath createSearchPath(@NotNull File dir, boolean recursive, @NotNull HeadersSearchPath.Kind kind) {
    return new HeadersSearchPath(dir, recursive, kind);
  }

  @Nullable
  public <T extends OCSymbol> T findSymbol(final String name, @Nullable final Class<T> clazz) {
    // Returns the first match in processing order, or null when there is none.
    return ContainerUtil.getFirstItem(findSymbols(name, clazz), null);
  }

  /**
   * Collects the top-level symbols with the given name, filtered by class when one is given; the
   * processor answers true so the search goes on through all matches.
   */
  @NotNull
  public <T extends OCSymbol> List<T> findSymbols(final String name, @Nullable final Class<T> clazz) {
    final List<T> result = new ArrayList<>();
    OCGlobalProjectSymbolsCache.processTopLevelSymbols(getProject(), ocSymbol -> {
      if (clazz == null || clazz.isInstance(ocSymbol)) {
        result.add((T)ocSymbol);
      }
      return true;
    }, name);
    return result;
  }

  /**
   * At least one class symbol with that name must exist before the category filter; a null
   * category keeps only symbols without a category.
   */
  @NotNull
  public List<OCClassSymbol> findClassSymbols(final String name, @Nullable final String category) {
    List<OCClassSymbol> result = findSymbols(name, OCClassSymbol.class);
    assertFalse(result.isEmpty());
    result = ContainerUtil.findAll(result, symbol -> Objects.equals(symbol.getCategoryName(), category));
    return result;
  }

  @Nullable
  public final BUILD_CONFIGURATION_TYPE getBuildConfiguration(@NotNull CidrRunConfiguration runConfiguration) {
    return getBuildConfiguration(runConfiguration, null);
  }

  @Nullable
  public abstract BUILD_CONFIGURATION_TYPE getBuildConfiguration(@NotNull CidrRunConfiguration runConfiguration,
                                                                 @Nullable ExecutionTarget executionTarget);

  public String buildConfig(BUILD_CONFIGURATION_TYPE config) throws Exception {
    return doBuildOrCleanConfig(config, true, false, null);
  }

  public String buildConfig(BUILD_CONFIGURATION_TYPE config, boolean allowBuildToFail) throws Exception {
    return doBuildOrCleanConfig(config, true, allowBuildToFail, null);
  }

  public String buildConfig(BUILD_CONFIGURATION_TYPE config, @Nullable ProcessListener listener) throws Exception {
    return doBuildOrCleanConfig(config, true, false, listener);
  }

  public String cleanConfig(BUILD_CONFIGURATION_TYPE config) throws Exception {
    return doBuildOrCleanConfig(config, false, false, null);
  }

  private String doBuildOrCleanConfig(BUILD_CONFIGURATION_TYPE config,
                                      boolean build,
                                      boolean allowBuildToFail,
                                      @Nullable ProcessListener listener) throws Exception {

    // Build and clean share the same execution path and differ only in the flag passed to the
    // subclass.
    return doExecuteConfig(allowBuildToFail, listener, processListener -> doBuildOrCleanConfig(config, build, processListener));
  }

  /**
   * Runs the executor with a listener that copies all process text into a buffer and forwards
   * every event to the optional caller listener, waits for the result, and returns the collected
   * output.
   */
  protected String doExecuteConfig(boolean allowToFail,
                                   @Nullable ProcessListener listener,
                                   Function<ProcessListener, ExecutionResult<CidrBuildResult>> executor) throws Exception {

    StringBuilder outputBuilder = new StringBuilder();

    ProcessListener wrappingListener = new ProcessListener() {
      @Override
      public void startNotified(@NotNull ProcessEvent event) {
        if (listener != null) {
          listener.startNotified(event);
        }
      }

      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        if (listener != null) {
          listener.processTerminated(event);
        }
      }

      @Override
      public void processWillTerminate(@NotNull ProcessEvent event, boolean willBeDestroyed) {
        if (listener != null) {
          listener.processWillTerminate(event, willBeDestroyed);
        }
      }

      @Override
      public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
        outputBuilder.append(event.getText());
        if (listener != null) {
          listener.onTextAvailable(event, outputType);
        }
      }
    };

    // The executor starts the work before the timing begins, so the "Build" step measures only the
    // wait for the result.
    ExecutionResult<CidrBuildResult> result = executor.fun(wrappingListener);

    try {
      // A one-element array lets the lambda store the result; the wait allows up to ten minutes
      // before get throws a timeout.
      Boolean[] success = new Boolean[1];
      measureTiming("Build", () -> {
        success[0] = result.get(10, TimeUnit.MINUTES).getSucceeded();
      });

      String output = outputBuilder.toString();
      disposeBuildToolWindow();

      // On failure the assertion message is the whole build output.
      if (!allowToFail) {
        assertTrue(output, success[0]);
      }

      return output;
    }
    catch (Exception e) {
      System.err.println(outputBuilder);
      throw e;
    }
  }

  /**
   * Looks up the build log content in the "Messages" tool window on the dispatch thread; returns
   * an empty string when the window or content is missing or the content is not a ConsoleViewImpl.
   */
  public String disposeBuildToolWindow() {
    Content content = UIUtil.invokeAndWaitIfNeeded((Computable<Content>)() -> {
      ToolWindow toolWindow = ToolWindowManager.getInstance(getProject()).getToolWindow("Messages");
      if (toolWindow == null) {
        return null;
      }

      ContentManager contentManager = toolWindow.getContentManager();
      return ContainerUtil.find(contentManager.getContents(), contentItem -> {
        return contentItem.getDisplayName().equals(CidrBundle.message("build.logToolWindowName"));
      });
    });

    String output = "";
    if (content != null) {
      JComponent console = content.getComponent();
      if (console instanceof ConsoleViewImpl) {
        ConsoleViewImpl consoleView = (ConsoleViewImpl)console;
        // Pending events are dispatched and deferred text flushed so getText below includes
        // everything printed so far.
        UIUtil.invokeAndWaitIfNeeded((Runnable)() -> {
          UIUtil.dispatchAllInvocationEvents();
          consoleView.flushDeferredText();
          consoleView.waitAllRequests();
        });
        output = consoleView.getText();
      }

      // The content is registered to the test disposable so it is disposed at tearDown.
      Disposer.register(myProjectDisposable, content);
    }

    return output;
  }

  protected abstract ExecutionResult<CidrBuildResult> doBuildOrCleanConfig(@NotNull BUILD_CONFIGURATION_TYPE config,
                                                                           boolean build,
                                                                           @Nullable ProcessListener listener);

  @NotNull
  public BUILD_CONFIGURATION_TYPE buildIfNeeded(@NotNull CidrRunConfiguration runConfiguration) throws Exception {
    return buildIfNeeded(runConfiguration, null);
  }

  @NotNull
  public BUILD_CONFIGURATION_TYPE buildIfNeeded(@NotNull CidrRunConfiguration runConfiguration,
                                                @Nullable ExecutionTarget executionTarget) throws Exception {
    BUILD_CONFIGURATION_TYPE configuration = getBuildConfiguration(runConfiguration, executionTarget);
    assertNotNull(configuration);
    return buildIfNeeded(configuration);
  }

  /**
   * The build id is computed in a read action; the id is recorded only after buildConfig returns,
   * and buildConfig asserts success, so a failed build is not recorded and is tried again next
   * time.
   */
  @NotNull
  public BUILD_CONFIGURATION_TYPE buildIfNeeded(final @NotNull BUILD_CONFIGURATION_TYPE buildConfiguration) throws Exception {
    Set<String> builtConfigurations = getBuiltConfigurations();
    String id = ReadAction.compute(() -> getConfigBuildId(buildConfiguration));
    if (!builtConfigurations.contains(id)) {
      buildConfig(buildConfiguration);

      builtConfigurations.add(id);
    }
    return buildConfiguration;
  }

  /**
   * Cleans only configurations recorded as built and removes the record before cleaning.
   */
  @NotNull
  public BUILD_CONFIGURATION_TYPE cleanIfNeeded(@NotNull BUILD_CONFIGURATION_TYPE config) throws Exception {
    Set<String> builtConfigurations = getBuiltConfigurations();
    if (builtConfigurations.remove(getConfigBuildId(config))) {
      cleanConfig(config);
    }
    return config;
  }

  protected abstract String getConfigBuildId(@NotNull BUILD_CONFIGURATION_TYPE config);

  /**
   * The set comes from the open project's user data and is created on first use; without an open
   * project an empty set is returned.
   */
  private Set<String> getBuiltConfigurations() {
    if (!isProjectOpened()) {
      return Collections.emptySet();
    }

    Set<String> builtConfigurations = getProject().getUserData(BUILT_CONFIGURATIONS);
    if (builtConfigurations == null) {
      builtConfigurations = new THashSet<>();
      getProject().putUserData(BUILT_CONFIGURATIONS, builtConfigurations);
    }
    return builtConfigurations;
  }

  /**
   * The compiler kind follows the host OS: MSVC on Windows, GCC on Linux, Clang on macOS, and the
   * unknown kind otherwise.
   */
  @NotNull
  public OCCompilerKind getCompilerType() {
    if (SystemInfo.isWindows) return MSVCCompilerKind.INSTANCE;
    if (SystemInfo.isLinux) return GCCCompilerKind.INSTANCE;
    if (SystemInfo.isMac) return ClangCompilerKind.INSTANCE;
    return UnknownCompilerKind.INSTANCE;
  }

  /**
   * The callback counts a task as successful only when a result exists that was not aborted and
   * has no errors; the wait is limited to one minute, and a timeout fails the "timeout" assertion.
   */
  public Pair<Boolean, String> executeProjectTask(@NotNull BiConsumer<ProjectTaskManager, java.util.function.Consumer<ProjectTaskManager.Result>> taskExecutor)
    throws Exception {

    FutureResult<Boolean> success = new FutureResult<>();
    taskExecutor.accept(
      ProjectTaskManager.getInstance(getProject()),
      result -> success.set(
        result != null && !result.isAborted() && !result.hasErrors())
    );

    Ref<Boolean> finished = new Ref<>(false);
    measureTiming("Build", () -> {
      try {
        success.get(1, TimeUnit.MINUTES);
        finished.set(true);
      }
      catch (TimeoutException ex) {
        finished.set(false);
      }
    });

    assertTrue("timeout", finished.get());
    // The future is complete at this point, so this get returns at once.
    boolean result = success.get();
    String output = disposeBuildToolWindow();

    return new Pair<>(result, output);
  }

  public Pair<Boolean, String> executeProjectTasks(@NotNull List<ProjectTask> tasks) throws Exception {
    // A single task runs as it is; several are wrapped in a ProjectTaskList.
    ProjectTask task = tasks.size() == 1 ? tasks.get(0) : new ProjectTaskList(tasks);
    return executeProjectTask((taskManager, callback) -> taskManager.run(task).onProcessed(callback));
  }

  public Pair<Boolean, String> executeProjectTasks(ProjectTask @NotNull ... tasks) throws Exception {
    return executeProjectTasks(Arrays.asList(tasks));
  }

  public RunnerAndConfigurationSettings createRunConfiguration(@NotNull String name,
                                                               @NotNull ConfigurationTypeBase type,
                                                               @Nullable BuildTargetAndConfigurationData buildTargetAndConfigurationData,
                                                               boolean temporary,
                                                               boolean shared,
                                                               @Nullable Consumer<CidrRunConfiguration> configurator) throws Exception {
    // Any existing configuration with the same name is removed first, and the new one is created
    // from the first factory of the type.
    RunnerAndConfigurationSettings settings = WriteAction.computeAndWait(() -> {
      RunManager runManager = RunManager.getInstance(getProject());
      runManager.removeConfiguration(runManager.findConfigurationByName(name));

      return runManager.createConfiguration(name, type.getConfigurationFactories()[0]);
    });

    return createRunConfiguration(settings, buildTargetAndConfigurationData, temporary, shared, configurator);
  }

  /**
   * The configurator runs after the target data is set and before the settings are registered;
   * registration happens in a write action between begin and end update notifications and also
   * makes the new settings the selected ones.
   */
  protected RunnerAndConfigurationSettings createRunConfiguration(@NotNull RunnerAndConfigurationSettings settings,
                                                                  @Nullable
                                                                    BuildTargetAndConfigurationData buildTargetAndConfigurationData,
                                                                  boolean temporary,
                                                                  boolean shared,
                                                                  @Nullable Consumer<CidrRunConfiguration> configurator) {
    settings.setTemporary(temporary);

    CidrRunConfiguration config = (CidrRunConfiguration)settings.getConfiguration();
    config.setTargetAndConfigurationData(buildTargetAndConfigurationData);

    if (config instanceof CidrExecutableDataHolder) {
      // Executable data is set only for configurations that hold it; it is null when there is no
      // target data or no target.
      ExecutableData data = buildTargetAndConfigurationData != null && buildTargetAndConfigurationData.target != null
                            ? new ExecutableData(buildTargetAndConfigurationData.target)
                            : null;
      ((CidrExecutableDataHolder)config).setExecutableData(data);
    }

    if (configurator != null) {
      configurator.consume(config);
    }

    WriteAction.runAndWait(() -> {
      RunManagerImpl runManager = (RunManagerImpl)RunManager.getInstance(getProject());
      runManager.fireBeginUpdate();
      if (shared) {
        settings.storeInDotIdeaFolder();
      }
      else {
        settings.storeInLocalWorkspace();
      }
      runManager.addConfiguration(settings);
      runManager.setSelectedConfiguration(settings);
      runManager.fireEndUpdate();
    });

    return settings;
  }

  public RunnerAndConfigurationSettings createRunConfiguration(@NotNull ConfigurationTypeBase type,
                                                               @Nullable
                                                                 BuildTargetAndConfigurationData buildTargetAndConfigurationData,
                                                               @Nullable Consumer<CidrRunConfiguration> configurator) throws Exception {
    // Creates a temporary, shared configuration named "__test__".
    return createRunConfiguration("__test__", type, buildTargetAndConfigurationData, true, true, configurator);
  }

  @NotNull
  public abstract CidrWorkspace getCidrWorkspace();

  @NotNull
  public final OCWorkspace.ModifiableModel getWorkspaceModifiableModel() {
    return getWorkspaceModifiableModel(false);
  }

  @NotNull
  public abstract OCWorkspace.ModifiableModel getWorkspaceModifiableModel(boolean forceNew);

  public void changeContentRoot(@Nullable VirtualFile root) {
    // The content root change goes through the CIDR workspace inside a write action.
    WriteAction.runAndWait(() -> getCidrWorkspace().changeContentRoot(root));
  }

  @NotNull
  public String getProjectName() {
    return getProject().getName();
  }

  @NotNull
  public Disposable getTestRootDisposable() {
    return myProjectDisposable;
  }

  // Rethrows any throwable as is, without wrapping checked exceptions
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked and T is erased, so any throwable escapes unchanged; callers write
    // "throw rethrow(t)" so the compiler sees the statement end.
    throw (T)thrown;
  }

  /**
   * Chooses how openProject opens the copied project: via the subclass hook, as a .idea project,
   * through recent projects, or as a directory.
   */
  public enum OpenProjectKind {
    AS_SPECIFIED_FILE,
    AS_DOT_IDEA,
    AS_RECENT,
    AS_DIRECTORY
  }

  /**
   * Identifies the source test data of a project and keys the timing map; paths are compared with
   * FileUtil.filesEqual and hashed with FileUtil.fileHashCode, so equals and hashCode agree.
   */
  private static class ProjectTestData {
    File adjustedProjectDir;
    File projectDir;
    File dirToCopy;

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ProjectTestData data = (ProjectTestData)o;

      if (!FileUtil.filesEqual(adjustedProjectDir, data.adjustedProjectDir)) return false;
      if (!FileUtil.filesEqual(dirToCopy, data.dirToCopy)) return false;
      if (!FileUtil.filesEqual(projectDir, data.projectDir)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      int result = FileUtil.fileHashCode(adjustedProjectDir);
      result = 31 * result + FileUtil.fileHashCode(projectDir);
      result = 31 * result + FileUtil.fileHashCode(dirToCopy);
      return result;
    }

    @Override
    public String toString() {
      return "ProjectTestData{" +
             "adjustedProjectDir=" + adjustedProjectDir +
             ", projectDir=" + projectDir +
             ", dirToCopy=" + dirToCopy +
             '}';
    }
  }

  /**
   * Cache key for reusing the open project; equality covers the test data, clean key, test data
   * fixture class and symlink flag, and the relative path strings matter only through the files in
   * testData.
   */
  private static class ProjectInfo {
    String adjustedRelativeProjectPath;
    String adjustedRelativePathToCopy;
    ProjectTestData testData = new ProjectTestData();

    boolean isSymlinked;
    Class<? extends CidrTestDataFixture> testDataFixtureClass;
    Object cleanKey;

    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ProjectInfo info = (ProjectInfo)o;

      if (!Objects.equals(testData, info.testData)) return false;

      if (!Objects.equals(cleanKey, info.cleanKey)) return false;
      if (!Objects.equals(testDataFixtureClass, info.testDataFixtureClass)) return false;
      if (isSymlinked != info.isSymlinked) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = testData.hashCode();
      result = 31 * result + Objects.hashCode(cleanKey);
      result = 31 * result + Objects.hashCode(testDataFixtureClass);
      result = 31 * result + (isSymlinked ? 1 : 0);
      return result;
    }

    @Override
    public String toString() {
      return "ProjectInfo{" +
             "adjustedRelativeProjectPath='" + adjustedRelativeProjectPath + '\'' +
             ", adjustedRelativePathToCopy='" + adjustedRelativePathToCopy + '\'' +
             ", testData=" + testData +
             ", isSymlinked=" + isSymlinked +
             ", cleanKey=" + cleanKey +
             '}';
    }
  }

  /**
   * Per-project step timings, kept in insertion order of step names.
   */
  private static class ProjectTiming {
    final Map<String, Step> steps = new LinkedHashMap<>();

    private static class Step {
      /**
       * Both start at -1, which measureTiming and logProjectTimings treat as "not yet measured".
       */
      long first = -1;
      long total = -1;

      int performedTimes = 0;
    }
  }

  /**
   * Selects the clean key in getProjectInfo: DO_NOT_CLEAN reuses across classes,
   * CLEAN_FOR_TESTCASE only within one test class, and CLEAN_EACH_TIME never reuses and also
   * closes the project in tearDown.
   */
  public enum CleanProjectOption {
    DO_NOT_CLEAN,
    CLEAN_EACH_TIME,
    CLEAN_FOR_TESTCASE
  }
}
