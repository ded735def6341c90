/*
 * Test fixture for C, C++ and Objective-C code insight that wraps an IntelliJ
 * CodeInsightTestFixtureImpl bound to the project of a CidrProjectFixture. The inner fixture is
 * built in afterProjectOpened and torn down in beforeProjectClosed, so getFixture and most helpers
 * work only between those callbacks. The configureByText family either overwrites an existing
 * project file, keeping its first original text in myUpdatedFiles, or creates a new one, keeping
 * it in myCreatedFiles and adding it through the adapter, so beforeProjectClosed can restore or
 * delete them. On top of that it collects annotator, inspection, clangd and clang-tidy results
 * into a TestAnnotationInfoList and asserts usages, completion, auto-imports, icons, folding,
 * defines and includes, with nested value classes describing expected results.
 */
package com.jetbrains.cidr;

import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.completion.CodeCompletionHandlerBase;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.daemon.GutterMark;
import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl;
import com.intellij.codeInsight.daemon.impl.DaemonProgressIndicator;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.codeInspection.IntentionWrapper;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.QuickFix;
import com.intellij.codeInspection.SuppressIntentionAction;
import com.intellij.execution.TestStateStorage;
import com.intellij.execution.lineMarker.RunLineMarkerContributor;
import com.intellij.find.FindManager;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter;
import com.intellij.find.impl.FindManagerImpl;
import com.intellij.icons.AllIcons;
import com.intellij.ide.actions.SearchEverywhereClassifier;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageDocumentation;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.impl.CoreProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectCoreUtil;
import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.impl.ElementBase;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testFramework.EdtTestUtil;
import com.intellij.testFramework.UsefulTestCase;
import com.intellij.testFramework.fixtures.CodeInsightTestFixture;
import com.intellij.testFramework.fixtures.CompletionAutoPopupTester;
import com.intellij.testFramework.fixtures.IdeaProjectTestFixture;
import com.intellij.testFramework.fixtures.impl.CodeInsightTestFixtureImpl;
import com.intellij.testFramework.fixtures.impl.TempDirTestFixtureImpl;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.RetrievableIcon;
import com.intellij.ui.breadcrumbs.BreadcrumbsProvider;
import com.intellij.ui.breadcrumbs.BreadcrumbsUtil;
import com.intellij.ui.components.breadcrumbs.Crumb;
import com.intellij.ui.icons.RowIcon;
import com.intellij.usageView.UsageInfo;
import com.intellij.usages.UsageTarget;
import com.intellij.util.ArrayUtil;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Function;
import com.intellij.util.PairProcessor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.cidr.execution.testing.CidrTestListUpdater;
import com.jetbrains.cidr.execution.testing.CidrTestRunLineMarkerProvider;
import com.jetbrains.cidr.lang.CLanguageKind;
import com.jetbrains.cidr.lang.OCFileType;
import com.jetbrains.cidr.lang.OCFileTypeHelpers;
import com.jetbrains.cidr.lang.OCLanguageKind;
import com.jetbrains.cidr.lang.OCLanguageStandard;
import com.jetbrains.cidr.lang.OCLanguageUtils;
import com.jetbrains.cidr.lang.actions.newFile.OCNewFileActionBase;
import com.jetbrains.cidr.lang.daemon.OCBasicHighlighter;
import com.jetbrains.cidr.lang.daemon.OCHiddenNonVirtualFunctionAnnotator;
import com.jetbrains.cidr.lang.daemon.OCLegacyAnnotator;
import com.jetbrains.cidr.lang.daemon.OCObjCAnnotator;
import com.jetbrains.cidr.lang.daemon.OCProblemGroup;
import com.jetbrains.cidr.lang.daemon.clang.ClangUtils;
import com.jetbrains.cidr.lang.daemon.clang.clangd.ClangLanguageService;
import com.jetbrains.cidr.lang.daemon.clang.clangd.ClangLanguageServiceProvider;
import com.jetbrains.cidr.lang.daemon.clang.clangd.SimpleOpenRequestId;
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.ClangDiagnostic;
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.ClangErrorsAnnotatorPass;
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.ClangQuickFixFactoryKt;
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.ClangWarningProblemGroup;
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.OCClangdQuickFix;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.params.ClionFixItHint;
import com.jetbrains.cidr.lang.daemon.clang.clangd.settings.ClangdSettings;
import com.jetbrains.cidr.lang.daemon.clang.tidy.ClangTidyAnnotationHolder;
import com.jetbrains.cidr.lang.daemon.clang.tidy.ClangTidyAnnotator;
import com.jetbrains.cidr.lang.daemon.clang.tidy.ClangTidyAnnotatorInfo;
import com.jetbrains.cidr.lang.daemon.clang.tidy.ClangTidyDiagnostic;
import com.jetbrains.cidr.lang.inspections.ClangTidyInspection;
import com.jetbrains.cidr.lang.inspections.OCInspectionToolProvider;
import com.jetbrains.cidr.lang.legacy.daemon.OCDataFlowBasedAnnotator;
import com.jetbrains.cidr.lang.legacy.daemon.OCErrorAnnotator;
import com.jetbrains.cidr.lang.legacy.daemon.OCFormatStringsAnnotator;
import com.jetbrains.cidr.lang.legacy.daemon.OCResolveAnnotator;
import com.jetbrains.cidr.lang.preprocessor.OCInclusionContext;
import com.jetbrains.cidr.lang.preprocessor.OCInclusionContextUtil;
import com.jetbrains.cidr.lang.psi.OCDeclaration;
import com.jetbrains.cidr.lang.psi.OCDeclarator;
import com.jetbrains.cidr.lang.psi.OCElement;
import com.jetbrains.cidr.lang.psi.OCExpression;
import com.jetbrains.cidr.lang.psi.OCFile;
import com.jetbrains.cidr.lang.psi.OCFunctionDeclaration;
import com.jetbrains.cidr.lang.psi.OCIncludeDirective;
import com.jetbrains.cidr.lang.psi.OCLiteralExpression;
import com.jetbrains.cidr.lang.psi.OCMacroCall;
import com.jetbrains.cidr.lang.psi.OCPsiFile;
import com.jetbrains.cidr.lang.psi.OCReferenceElement;
import com.jetbrains.cidr.lang.psi.OCReferenceExpression;
import com.jetbrains.cidr.lang.psi.OCSymbolDeclarator;
import com.jetbrains.cidr.lang.psi.OCTypeElement;
import com.jetbrains.cidr.lang.psi.visitors.OCRecursiveVisitor;
import com.jetbrains.cidr.lang.quickfixes.OCImportSymbolFix;
import com.jetbrains.cidr.lang.refactoring.changeSignature.OCChangeSignatureProcessor;
import com.jetbrains.cidr.lang.search.usages.OCUsageTargetProvider;
import com.jetbrains.cidr.lang.settings.OCCodeStyleSettings;
import com.jetbrains.cidr.lang.symbols.OCResolveContext;
import com.jetbrains.cidr.lang.symbols.OCSymbol;
import com.jetbrains.cidr.lang.symbols.OCSymbolReference;
import com.jetbrains.cidr.lang.symbols.cpp.OCMacroSymbol;
import com.jetbrains.cidr.lang.symbols.symtable.FileSymbolTable;
import com.jetbrains.cidr.lang.symbols.symtable.FileSymbolTablesCache;
import com.jetbrains.cidr.lang.types.OCReferenceType;
import com.jetbrains.cidr.lang.types.OCReferenceTypeBuilder;
import com.jetbrains.cidr.lang.types.OCType;
import com.jetbrains.cidr.lang.types.visitors.OCTypeCloneVisitor;
import com.jetbrains.cidr.lang.util.OCElementFactory;
import com.jetbrains.cidr.lang.util.OCElementUtil;
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration;
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures;
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeaturesHelper;

import icons.CidrLangIcons;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Icon;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

import kotlin.text.StringsKt;

import org.codehaus.groovy.runtime.StringGroovyMethods;
import org.eclipse.lsp4j.CodeAction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.Assert;

/**
 * Receives afterProjectOpened and beforeProjectClosed through the CidrProjectDependentFixture
 * interface once setUp has registered it with the project fixture; tearDown unregisters it again.
 */
public class CidrCodeInsightFixture implements CidrProjectDependentFixture {
  /**
   * Prepended by textForExpression and substituted for the Foundation framework import in files
   * made by the new-file factory installed in afterProjectOpened, so test sources import a local
   * header instead of the framework.
   */
  public static final String FND = "#import \"foundation.h\"\n";
  /**
   * Declares size_t as unsigned int both at global scope and inside namespace std, for tests to
   * prepend to their sources.
   */
  public static final String SIZE_T_DEFINITION = "typedef unsigned int size_t; namespace std { typedef unsigned int size_t; }\n";
  /**
   * Project user-data flag read by isImportantClangInspection: any non-null value drops clang
   * errors that carry no CLion fix-its.
   */
  public static final Key<Object> DISABLE_CLANG_ERRORS = Key.create("DISABLE_CLANG_ERRORS");
  /**
   * Project user-data flag read by isImportantClangInspection: any non-null value admits clang
   * warnings; without it a warning is recorded only when it carries CLion fix-its.
   */
  public static final Key<Object> ENABLE_CLANG_WARNINGS = Key.create("ENABLE_CLANG_WARNINGS");

  @NotNull protected CidrProjectFixture myProjectFixture;
  @NotNull protected CidrCodeInsightFixtureAdapter myProjectAdapter;
  /**
   * Null before afterProjectOpened and after beforeProjectClosed; it is replaced only through
   * setFixture, which tears down the previous instance first.
   */
  @Nullable protected CodeInsightTestFixture myFixture;
  /**
   * Created at the end of afterProjectOpened, so typeWithPauses and runWithAutoPopupEnabled need
   * the project to be open.
   */
  @Nullable private CompletionAutoPopupTester myCompletionAutoPopupTester;
  /**
   * Base directory for getFullFilePath and, when non-null, the test data path handed to the inner
   * fixture before its setUp.
   */
  @Nullable private final String myTestFilesPath;
  /**
   * Extension without the dot; configureByFile(testName) turns it into the suffix "." plus this
   * value.
   */
  @Nullable private String myTestFilesExtension;
  /**
   * Files created by the configure and add helpers; deleteCreatedFiles removes them from the
   * project, closes their editors and deletes them.
   */
  private final Set<VirtualFile> myCreatedFiles = new HashSet<>();
  /**
   * Maps each overwritten existing file to its text before the first overwrite, so
   * deleteCreatedFiles can write it back.
   */
  private final Map<VirtualFile, String> myUpdatedFiles = new HashMap<>();
  /**
   * Listeners called from prepareVirtualFile, in registration order, for every file the fixture
   * configures or prepares.
   */
  private final List<FileTracker> myFileCreationTrackers = new ArrayList<>();

  /**
   * Shared by all instances: icon object to printable name, filled from public static icon fields
   * of registered holder classes and read by iconToText.
   */
  private static final Map<Icon, String> ICON_TO_TEXT = new HashMap<>();

  static {
    // Order matters: names registered first stay short, while a later field whose name is already
    // a value gets qualified with its class names; if the same icon object appears twice, the
    // later name overwrites the earlier one.
    processIconContainerClass(ICON_TO_TEXT, CidrLangIcons.class);
    processIconContainerClass(ICON_TO_TEXT, AllIcons.class);
  }

  /**
   * Without a test files path, configureByFile and loadFile have no base directory to read from,
   * so such instances suit text-only tests.
   */
  public CidrCodeInsightFixture(@NotNull CidrProjectFixture projectFixture, @NotNull CidrCodeInsightFixtureAdapter projectAdapter) {
    this(projectFixture, projectAdapter, null, null);
  }

  public CidrCodeInsightFixture(@NotNull CidrProjectFixture projectFixture,
                                @NotNull CidrCodeInsightFixtureAdapter projectAdapter,
                                @Nullable String testFilesPath,
                                @Nullable String testFilesExtension) {
    myProjectFixture = projectFixture;
    myProjectAdapter = projectAdapter;
    myTestFilesPath = testFilesPath;
    myTestFilesExtension = testFilesExtension;
  }

  /**
   * Builds fresh annotator instances on each call; runAnnotators applies them in this array order
   * to every element it is given.
   */
  public Annotator @NotNull [] getTestAnnotators() {
    return new Annotator[]{new OCBasicHighlighter(), new OCObjCAnnotator(), new OCFormatStringsAnnotator(),
      new OCHiddenNonVirtualFunctionAnnotator(),
      new OCErrorAnnotator(),
      new OCResolveAnnotator(),
      new OCDataFlowBasedAnnotator()};
  }

  public void addFileTracker(@NotNull FileTracker tracker) {
    myFileCreationTrackers.add(tracker);
  }

  public void removeFileTracker(@NotNull FileTracker tracker) {
    // Removal relies on the tracker's equals, so the same instance passed to addFileTracker must
    // be passed here.
    myFileCreationTrackers.remove(tracker);
  }

  @Nullable
  public String getTestFilesPath() {
    return myTestFilesPath;
  }

  public void setTestFilesExtension(@Nullable String extension) {
    myTestFilesExtension = extension;
  }

  /**
   * Registers for the open and close callbacks and switches off test-list update scheduling;
   * tearDown undoes both, passing null rather than false to the scheduling switch.
   */
  public void setUp() throws Exception {
    myProjectFixture.addProjectDependentFixture(this);
    CidrTestListUpdater.setSchedulingDisabledInTests(true);
  }

  @NotNull
  @Override
  public FileSymbolTablesCache.SymbolsProperties.SymbolsKind shouldBuildSymbolTables() {
    return FileSymbolTablesCache.SymbolsProperties.SymbolsKind.ONLY_USED;
  }

  public void tearDown() throws Exception {
    myProjectFixture.removeProjectDependentFixture(this);
    CidrTestListUpdater.setSchedulingDisabledInTests(null);
  }

  @Override
  public void afterProjectOpened() throws Exception {
    // Adapts the already opened project to the IntelliJ fixture API; setUp and tearDown are empty
    // because the project lifecycle belongs to the project fixture, and getModule takes the first
    // module, failing if the project has none.
    IdeaProjectTestFixture ideaProjectTestFixture = new IdeaProjectTestFixture() {
      @Override
      @SuppressWarnings("ConstantConditions")
      public Project getProject() {
        return myProjectFixture.getProject();
      }

      @Override
      public Module getModule() {
        return ModuleManager.getInstance(getProject()).getModules()[0];
      }

      @Override
      public void setUp() {
      }

      @Override
      public void tearDown() {
      }
    };
    // Roots the temporary directory at the project IO dir so files the inner fixture creates land
    // inside the project, and createTempFile makes an empty file at the given relative path.
    TempDirTestFixtureImpl dirTestFixture = new TempDirTestFixtureImpl() {
      @Override
      protected Path getTempHome() {
        return myProjectFixture.getProjectIODir();
      }

      @Override
      public Path createTempFile(@NotNull String path) throws IOException {
        return createEmptyTempFile(getTempHome(), path);
      }
    };
    // Turns off virtual file pointer tracking, lets file trackers see each file before the
    // superclass prepares it, and puts the caret of each new editor at offset 0, which
    // updateCaretOffset later relies on.
    CodeInsightTestFixtureImpl fixture = new CodeInsightTestFixtureImpl(ideaProjectTestFixture, dirTestFixture) {
      @Override
      protected boolean shouldTrackVirtualFilePointers() {
        return false;
      }

      @Override
      protected void prepareVirtualFile(@NotNull VirtualFile file) {
        CidrCodeInsightFixture.this.prepareVirtualFile(file);
        super.prepareVirtualFile(file);
      }

      @Nullable
      @Override
      protected Editor createEditor(@NotNull VirtualFile file) {
        Editor editor = super.createEditor(file);
        if (editor != null) {
          editor.getCaretModel().moveToOffset(0);
        }
        return editor;
      }
    };
    // Once the fixture exists, resets compiler features and stores per-project checker flags;
    // every key stored here is set back to null in beforeProjectClosed.
    setFixture(fixture);
    Project project = getProject();
    OCCompilerFeatures.resetFeatures(project);
    // Unused-symbol, unused-expression and DFA unused checks are disabled, which also makes
    // isSkippedInspection drop the clang message about unused expression results.
    project.putUserData(OCFile.UNUSED_CHECKS, OCFile.UnusedChecksMode.DISABLED);
    project.putUserData(OCFile.UNUSED_EXPRESSION_CHECKS, OCFile.UnusedChecksMode.DISABLED);
    project.putUserData(OCFile.DFA_UNUSED_CHECKS, OCFile.UnusedChecksMode.DISABLED);
    // Unreachable-code analysis starts off; getAnnotationMessages switches it on for the
    // annotation checks it runs.
    project.putUserData(OCFile.DFA_UNREACHABLE_CODE, false);
    project.putUserData(OCChangeSignatureProcessor.CHECK_CONFLICTS, true);
    // Redirects files created by new-file actions into this fixture: only OC file types are
    // accepted, the Foundation import is replaced by FND, and configureByText records the file so
    // it is deleted on close.
    project.putUserData(OCNewFileActionBase.FILE_FACTORY, new OCNewFileActionBase.FileFactory() {
      @Nullable
      @Override
      public PsiFile createFileFromText(@NotNull String fileName,
                                        @Nullable FileType fileType,
                                        @NotNull String text) {
        TestCase.assertEquals(OCFileType.INSTANCE, fileType);
        try {
          text = text.replaceAll("#import <Foundation/Foundation.h>\n", FND);
          return configureByText(text, fileName);
        }
        catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    // Drops cached data of every cached PsiFileImpl inside a write action, so results computed
    // before the flags above were set are recomputed.
    WriteAction.runAndWait(() -> {
      for (PsiFile each : PsiManagerEx.getInstanceEx(project).getFileManager().getAllCachedFiles()) {
        if (each instanceof PsiFileImpl) {
          each.clearCaches();
        }
      }
    });
    // Test code style settings are installed as temporary settings, so the following OC setting
    // changes only them and dropTemporarySettings discards it on close.
    CodeStyle.setTemporarySettings(getProject(), CodeStyle.createTestSettings());
    getOCSettings().INTRODUCE_GENERATE_PROPERTY = true;
    // Built last because it needs the inner fixture from getFixture.
    myCompletionAutoPopupTester = new CompletionAutoPopupTester(getFixture());
  }

  private void prepareVirtualFile(@NotNull VirtualFile file) {
    for (FileTracker tracker : myFileCreationTrackers) {
      tracker.onCreated(file);
    }
  }

  /**
   * Passing null only tears down the current fixture; a new fixture gets the test data path before
   * its setUp, since the path must be known when setUp runs.
   */
  private void setFixture(@Nullable CodeInsightTestFixtureImpl fixture) throws Exception {
    if (myFixture != null) {
      myFixture.tearDown();
    }
    myFixture = fixture;
    if (myFixture != null) {
      if (myTestFilesPath != null) {
        myFixture.setTestDataPath(myTestFilesPath);
      }
      myFixture.setUp();
    }
  }

  /**
   * Files are restored and deleted first, while the project and inner fixture are still usable,
   * because doWriteToExistingFile calls the inner fixture; the flags from afterProjectOpened are
   * then cleared, and the fixture is torn down last.
   */
  @Override
  public void beforeProjectClosed() throws Exception {
    WriteAction.runAndWait(this::deleteCreatedFiles);
    Project project = getProject();
    project.putUserData(OCFile.UNUSED_CHECKS, null);
    project.putUserData(OCFile.UNUSED_EXPRESSION_CHECKS, null);
    project.putUserData(OCFile.DFA_UNUSED_CHECKS, null);
    project.putUserData(OCFile.DFA_UNREACHABLE_CODE, null);
    project.putUserData(OCChangeSignatureProcessor.CHECK_CONFLICTS, null);
    project.putUserData(OCNewFileActionBase.FILE_FACTORY, null);
    OCCompilerFeatures.resetFeatures(project);
    CodeStyle.dropTemporarySettings(project);
    setFixture(null);
  }

  /**
   * Restores overwritten files before deleting created ones and skips entries whose file is no
   * longer valid; both collections are emptied afterwards. Restoring calls doWriteToExistingFile,
   * whose putIfAbsent finds the key already present, so the map is not changed while it is being
   * iterated.
   */
  public void deleteCreatedFiles() {
    for (Map.Entry<VirtualFile, String> each : myUpdatedFiles.entrySet()) {
      if (each.getKey().isValid()) {
        doWriteToExistingFile(each.getKey(), each.getValue());
      }
    }
    myUpdatedFiles.clear();

    for (VirtualFile each : myCreatedFiles) {
      deleteCreatedFile(each);
    }
    myCreatedFiles.clear();
  }

  /**
   * Unwraps one VirtualFileWindow level to reach the host file, removes it from the project
   * without rebuilding symbol tables, closes its editor and deletes it with this fixture as
   * requestor; an IOException becomes a RuntimeException.
   */
  private void deleteCreatedFile(@NotNull VirtualFile each) {
    if (!each.isValid()) return;
    if (each instanceof VirtualFileWindow) {
      each = ((VirtualFileWindow)each).getDelegate();
    }
    removeFileFromProject(each, false);
    FileEditorManager.getInstance(getProject()).closeFile(each);
    try {
      each.delete(this);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * The varargs length must equal expectedUsagesCount. Usages are collected from primary elements
   * and then secondary ones, and the i-th usage must have the i-th pair's text and be an instance
   * of its class; for example two pairs ("foo", A) and ("foo", B) need exactly two usages in that
   * order. The temp file gives the configured text a fresh .cmake name and is deleted in finally,
   * where a failed delete fails the test.
   */
  public void assertCMakeFindUsages(CharSequence fileText, int expectedUsagesCount, Pair<String, Class>... usages) throws Exception {
    UsefulTestCase.assertEquals(expectedUsagesCount, usages.length);
    File tempCMakeFile = FileUtil.createTempFile(new File(getProject().getBasePath()), "test", ".cmake");
    try {
      // stripMargin removes leading whitespace up to and including a '|' on each line, so the text
      // can be indented in the test source.
      PsiFile psiFile = configureByText(StringGroovyMethods.stripMargin(fileText), tempCMakeFile.getName());
      PsiReference referenceAtCaret = findReferenceAtCaret(psiFile);
      Assert.assertNotNull(referenceAtCaret);
      PsiElement resolved = referenceAtCaret.resolve();
      Assert.assertNotNull(resolved);
      FindUsagesHandler handler = ((FindManagerImpl)FindManager.getInstance(getProject())).getFindUsagesManager().getFindUsagesHandler(resolved, false);
      Assert.assertNotNull(handler);
      FindUsagesOptions options = handler.getFindUsagesOptions();
      CommonProcessors.CollectProcessor<UsageInfo> processor = new CommonProcessors.CollectProcessor<>();
      for (PsiElement element : handler.getPrimaryElements()) {
        handler.processElementUsages(element, processor, options);
      }
      for (PsiElement element : handler.getSecondaryElements()) {
        handler.processElementUsages(element, processor, options);
      }
      List<UsageInfo> results = new ArrayList<>(processor.getResults());
      UsefulTestCase.assertEquals(expectedUsagesCount, results.size());
      for (int i = 0; i < results.size(); i++) {
        UsageInfo usageInfo = results.get(i);
        PsiElement element = usageInfo.getElement();
        Assert.assertNotNull(element);
        Pair<String, Class> expectedUsage = usages[i];
        UsefulTestCase.assertEquals(expectedUsage.getFirst(), element.getText());
        UsefulTestCase.assertInstanceOf(element, expectedUsage.getSecond());
      }
    }
    finally {
      Assert.assertTrue(tempCMakeFile.delete());
    }
  }

  /**
   * Each file is removed with a symbol-table rebuild, as the one-argument removeFileFromProject
   * requests.
   */
  public void removeFilesFromProject(PsiFile... files) {
    for (PsiFile file : files) {
      removeFileFromProject(file.getVirtualFile());
    }
  }

  /**
   * Runs on the EDT inside a write action, unwraps every VirtualFileWindow layer so the host file
   * is registered, adds it through the adapter and clears its caches, rebuilding symbol tables
   * when forceCachesReset is true.
   */
  public void addFileToProject(@NotNull VirtualFile file, boolean forceCachesReset) {
    EdtTestUtil.runInEdtAndWait(
      () -> ApplicationManager.getApplication().runWriteAction(() -> {
        VirtualFile fileToAdd = file;
        while (fileToAdd instanceof VirtualFileWindow) {
          fileToAdd = ((VirtualFileWindow)fileToAdd).getDelegate();
        }
        myProjectAdapter.addFileToProject(fileToAdd);

        resetFileCaches(fileToAdd, forceCachesReset);
      }));
  }

  public void removeFileFromProject(@NotNull VirtualFile file) {
    removeFileFromProject(file, true);
  }

  /**
   * Unlike addFileToProject, the file is not unwrapped from a VirtualFileWindow before it reaches
   * the adapter.
   */
  public void removeFileFromProject(@NotNull VirtualFile file, boolean forceCachesReset) {
    EdtTestUtil.runInEdtAndWait(
      () -> ApplicationManager.getApplication().runWriteAction(() -> {
        myProjectAdapter.removeFileFromProject(file);

        resetFileCaches(file, forceCachesReset);
      }));
  }

  public CodeStyleSettings getCodeStyleSettings() {
    return CodeStyle.getSettings(getProject());
  }

  public CommonCodeStyleSettings getOCCommonSettings() {
    return getCodeStyleSettings().getCommonSettings(OCLanguageUtils.getConfigLanguage());
  }

  public OCCodeStyleSettings getOCSettings() {
    return getCodeStyleSettings().getCustomSettings(OCCodeStyleSettings.class);
  }

  /**
   * An invalid file is ignored; a valid one must have a PSI file. With resetSymbols the symbol
   * table cache treats the file as changed outside code blocks and then processes pending files
   * before returning, so lookups right after see the new content.
   */
  public void resetFileCaches(@NotNull VirtualFile file, boolean resetSymbols) {
    if (!file.isValid()) return;

    PsiFile psiFile = PsiManager.getInstance(getProject()).findFile(file);
    Assert.assertNotNull(psiFile);
    psiFile.clearCaches();

    if (resetSymbols) {
      FileSymbolTablesCache.getInstance(getProject()).handleOutOfCodeBlockChange(psiFile, true);
      FileSymbolTablesCache.getInstance(getProject()).ensurePendingFilesProcessed();
    }
  }

  @NotNull
  public CodeInsightTestFixture getFixture() {
    // Fails with a readable message outside the window between afterProjectOpened and
    // beforeProjectClosed.
    Assert.assertNotNull("trying to access non-initialized code fixture", myFixture);
    return myFixture;
  }

  /**
   * Does nothing when no inner fixture exists, so it can be called before the project opens.
   */
  public void setCaresAboutInjectionIfFixtureIsInitialized(boolean value) {
    CodeInsightTestFixture fixture = myFixture;
    if (fixture != null) {
      fixture.setCaresAboutInjection(value);
    }
  }

  public Project getProject() {
    return myProjectFixture.getProject();
  }

  public Editor getEditor() {
    return getFixture().getEditor();
  }

  /**
   * Returns the host file even when the fixture's current file is injected, unwrapping every
   * VirtualFileWindow layer, and null when nothing has been configured; the lookup runs in a read
   * action.
   */
  public PsiFile getFile() {
    PsiFile file = getFixture().getFile();
    if (file == null) return null;

    VirtualFile mayBeInjectedVFile = file.getViewProvider().getVirtualFile();
    while (mayBeInjectedVFile instanceof VirtualFileWindow) {
      mayBeInjectedVFile = ((VirtualFileWindow)mayBeInjectedVFile).getDelegate();
    }
    VirtualFile hostFile = mayBeInjectedVFile;

    return ReadAction.compute(() -> PsiManager.getInstance(getProject()).findFile(hostFile));
  }

  /**
   * Takes the PSI of the configured host file for the slow OC language and casts it, so a file
   * whose view provider lacks that language fails the cast.
   */
  public OCFile getOCFile() {
    return (OCFile)getFile(OCLanguageUtils.getSlowLanguage());
  }

  @NotNull
  public PsiFile getFile(@NotNull Language language) {
    // Needs a configured file; the view provider must hold PSI for the given language, otherwise
    // the assertion fails.
    PsiFile file = getFile().getViewProvider().getPsi(language);
    Assert.assertNotNull(file);
    return file;
  }

  public Document getDocument() {
    return getFixture().getDocument(getFile());
  }

  public int getCaretOffset() {
    return getFixture().getCaretOffset();
  }

  /**
   * Falls back to the whole file's range when nothing is selected, so callers always get a range.
   */
  public TextRange getSelection() {
    SelectionModel sm = getEditor().getSelectionModel();
    return sm.hasSelection() ? new TextRange(sm.getSelectionStart(), sm.getSelectionEnd()) : getFile().getTextRange();
  }

  @Nullable
  public PsiElement resolveElementAtCaret(@NotNull PsiFile file) {
    PsiReference reference = findReferenceAtCaret(file);
    return reference != null ? reference.resolve() : null;
  }

  /**
   * Walks from the leaf at the caret up through its parents to the first element that has a
   * reference; null when none up to the root. findElementAtCaret fails when there is no leaf at
   * the caret offset, for example at the very end of the file.
   */
  @Nullable
  public PsiReference findReferenceAtCaret(@NotNull PsiFile file) {
    PsiElement elementAtCaret = findElementAtCaret(file);
    while (elementAtCaret != null && elementAtCaret.getReference() == null) {
      elementAtCaret = elementAtCaret.getParent();
    }
    return elementAtCaret != null ? elementAtCaret.getReference() : null;
  }

  /**
   * Uses the first occurrence of text in the document; the assertion message is the text itself
   * when it is missing. The result is the nearest enclosing element of elementClass above the leaf
   * at that offset, or null when none exists.
   */
  @Nullable
  public <T extends PsiElement> T findElementByText(@NotNull String text, @NotNull Language language, @NotNull Class<T> elementClass) {
    PsiFile file = getFile(language);
    Document document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
    Assert.assertNotNull(document);
    int pos = document.getText().indexOf(text);
    Assert.assertTrue(text, pos >= 0);
    //noinspection unchecked
    return (T)PsiTreeUtil.getParentOfType(file.findElementAt(pos), elementClass);
  }

  @NotNull
  public PsiElement findElementAtCaret(PsiFile file) {
    PsiElement result = file.findElementAt(getFixture().getCaretOffset());
    Assert.assertNotNull("Cannot find element at caret", result);
    return result;
  }

  /**
   * Same as findElementAtCaret but returns the nearest enclosing element of elementClass, failing
   * with that class's simple name when there is none.
   */
  @NotNull
  public <T extends PsiElement> T findElementOfClassAtCaret(PsiFile file, Class<T> elementClass) {
    PsiElement element = findElementAtCaret(file);
    T result = PsiTreeUtil.getParentOfType(element, elementClass);
    Assert.assertNotNull("Cannot find " + elementClass.getSimpleName() + " element at caret", result);
    return result;
  }

  @NotNull
  public OCExpression findExpressionAtCaret(OCFile file) {
    return findElementOfClassAtCaret(file, OCExpression.class);
  }

  /**
   * Walks up from the leaf at the selection start and returns the first element of nodeClass whose
   * range equals the selection exactly; OCFile matches whatever the range. For "x = a + b;" with
   * "a + b" selected, the reference to a is skipped because its range is shorter, and the binary
   * expression is returned. The walk stops at the file.
   */
  @NotNull
  public <T extends PsiElement> T findNodeAtSelection(PsiFile file, Class<T> nodeClass) {
    SelectionModel m = getFixture().getEditor().getSelectionModel();
    for (PsiElement elt = OCLanguageUtils.tryGetOCFile(file).findElementAt(m.getSelectionStart()); elt != null; elt = elt.getParent()) {
      if (nodeClass.isAssignableFrom(elt.getClass())) {
        TextRange range = elt.getTextRange();
        if (range.getStartOffset() == m.getSelectionStart() && range.getEndOffset() == m.getSelectionEnd() || nodeClass.equals(OCFile.class)) {
          //noinspection unchecked
          return (T)elt;
        }
      }
      if (elt instanceof PsiFile) break;
    }
    throw new AssertionFailedError("Cannot find " + nodeClass.getName() + " in exact range of selection");
  }

  @NotNull
  public OCExpression findExpressionAtSelection(OCFile file) {
    return findNodeAtSelection(file, OCExpression.class);
  }

  /**
   * The target comes from the OC usage target provider at the caret, and the result string from
   * findUsages is compared with expected after trimming both.
   */
  public void checkFindUsages(String expected, String errorDetails, @Nullable SearchScope scope) {
    PsiElement targetElement = getFindUsageTargetElement(errorDetails);
    String res = findUsages(targetElement, scope);

    UsefulTestCase.assertEquals("Wrong usages for referenced element: " + errorDetails, expected.trim(), res.trim());
  }

  /**
   * Primary and secondary elements are gathered on the calling thread, then searched in a
   * background task under a read action; the caller blocks on the future, and interruption or a
   * failure in the task fails the test with its message.
   */
  public void checkFindUsagesOnNonDispatchThread(String expected, String errorDetails, @Nullable SearchScope scope) {
    PsiElement targetElement = getFindUsageTargetElement(errorDetails);
    FindUsagesHandler handler =
      ((FindManagerImpl)FindManager.getInstance(getProject())).getFindUsagesManager().getFindUsagesHandler(targetElement, false);
    String targetName = targetElement.toString();
    Assert.assertNotNull("Cannot find handler for: " + targetName, handler);
    CommonProcessors.CollectProcessor<UsageInfo> processor = new CommonProcessors.CollectProcessor<>();
    final PsiElement[] psiElements = ArrayUtil.mergeArrays(handler.getPrimaryElements(), handler.getSecondaryElements());
    Future<?> future = ((CoreProgressManager)ProgressManager.getInstance()).runProcessWithProgressAsynchronously(
      new Task.Backgroundable(getProject(), "hasNull") {
        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          ApplicationManager.getApplication().runReadAction(() -> {
            FindUsagesOptions options = handler.getFindUsagesOptions(null);
            final Project project = ProjectCoreUtil.theProject;
            // The static project holder is cleared while usages are processed in the background
            // and restored afterwards, also when processing throws, which makes the search run
            // without that static shortcut.
            ProjectCoreUtil.theProject = null;
            try {
              for (PsiElement psiElement : psiElements) {
                handler.processElementUsages(psiElement, processor, options);
              }
            }
            finally {
              ProjectCoreUtil.theProject = project;
            }
          });
        }
      });
    try {
      future.get();
    }
    catch (InterruptedException | ExecutionException e) {
      UsefulTestCase.fail(e.getMessage());
    }
    Collection<UsageInfo> usageInfos = processor.getResults();
    String res = usageInfosToString(usageInfos);

    UsefulTestCase.assertEquals("Wrong usages for referenced element: " + errorDetails, expected.trim(), res.trim());
  }

  /**
   * Searches with a null scope, leaving the scope choice to the inner fixture's findUsages.
   */
  public String findUsages(@NotNull PsiElement targetElement) {
    return findUsages(targetElement, null);
  }

  public String findUsages(@NotNull PsiElement targetElement, @Nullable SearchScope scope) {
    Collection<UsageInfo> usages = ((CodeInsightTestFixtureImpl)getFixture()).findUsages(targetElement, scope);

    return usageInfosToString(usages);
  }

  /**
   * Requires exactly one usage target at the caret, and it must wrap a PSI element.
   */
  private PsiElement getFindUsageTargetElement(String errorDetails) {
    UsageTarget[] targets = new OCUsageTargetProvider().getTargets(getEditor(), getFile());

    Assert.assertNotNull(targets);
    UsefulTestCase.assertSize(1, targets);
    PsiElement2UsageTargetAdapter psiTarget = UsefulTestCase.assertInstanceOf(targets[0], PsiElement2UsageTargetAdapter.class);
    PsiElement targetElement = psiTarget.getElement();
    Assert.assertNotNull(targetElement);
    Assert.assertNotNull("Cannot find referenced element: " + errorDetails, targetElement);

    return targetElement;
  }

  /**
   * Formats each usage as file name, 1-based line and 1-based column: a usage at offset 25 on a
   * line starting at offset 20, the second line, gives "test.cpp:2:6". Lines are sorted as plain
   * strings, so "a.cpp:10:1" sorts before "a.cpp:9:1".
   */
  private String usageInfosToString(Collection<UsageInfo> usages) {
    List<String> results = ContainerUtil.map(usages, info -> {
      Document document = PsiDocumentManager.getInstance(getProject()).getDocument(info.getFile());
      int startOffset = info.getSegment().getStartOffset();
      int line = document.getLineNumber(startOffset);
      return info.getVirtualFile().getName() + ":" + (line + 1) + ":" + (startOffset - document.getLineStartOffset(line) + 1);
    });
    ContainerUtil.sort(results);

    return StringUtil.join(results, "\n");
  }

  @Nullable
  public OCFile findOCFile(@NotNull String relativePath) {
    return myProjectFixture.findProjectSubOCFile(relativePath);
  }

  @NotNull
  public OCFile getOCFile(String relativePath) {
    return myProjectFixture.getProjectSubOCFile(relativePath);
  }

  @Nullable
  public PsiFile findFile(@NotNull String relativePath) {
    return myProjectFixture.findProjectSubPsiFile(relativePath);
  }

  /**
   * Visits project content and counts only non-directory files whose names are header or source
   * files; each must resolve to an OCFile. A false result from the processor stops iteration, and
   * the assertion then compares expectedCount with the files processed up to that point.
   */
  public void processOCFiles(@NotNull PairProcessor<OCFile, VirtualFile> processor, int expectedCount) {
    class CountingIterator implements ContentIterator {
      public int processed = 0;

      @Override
      public boolean processFile(@NotNull VirtualFile file) {
        if (!file.isDirectory() &&
            (OCFileTypeHelpers.isHeaderFile(file.getName()) || OCFileTypeHelpers.isSourceFile(file.getName()))) {
          PsiFile psiFile = PsiManager.getInstance(getProject()).findFile(file);
          Assert.assertNotNull(psiFile);
          // Loads the file's document before the processor sees the file.
          PsiDocumentManager.getInstance(getProject()).getDocument(psiFile);
          UsefulTestCase.assertInstanceOf(psiFile, OCFile.class);
          processed++;
          return processor.process((OCFile)psiFile, file);
        }
        return true;
      }
    }

    CountingIterator iterator = new CountingIterator();
    ProjectRootManager.getInstance(getProject()).getFileIndex().iterateContent(iterator);
    TestCase.assertEquals("Wrong number of files processed", expectedCount, iterator.processed);
  }

  /**
   * Searches the file's symbol table in an empty inclusion context of the given language kind; the
   * callback keeps returning true, so the answer is the last symbol named symbolName that is
   * visited, or null when none is.
   */
  public OCSymbol lookup(OCFile psiFile, String symbolName, OCLanguageKind kind) {
    FileSymbolTable table = FileSymbolTable.forFile(psiFile, OCInclusionContext.empty(kind, psiFile));
    Assert.assertNotNull(table);

    final OCSymbol[] answer = new OCSymbol[1];
    FileSymbolTable.ProcessingState state = new FileSymbolTable.ProcessingState(
      OCInclusionContext.empty(kind, psiFile),
      false);
    table.processSymbols(symbol -> {
      answer[0] = symbol;
      return true;
    }, symbolName, state, null, null, null);

    return answer[0];
  }

  /**
   * Wraps a bare type in a declaration, for example "const int *" becomes "const int * x;".
   */
  public OCType parseTypeCpp(String type) {
    return parseDeclTypeCpp(type + " x;");
  }

  /**
   * Configures a C++ test file, resolves the type of the declared x and clones it; each reference
   * type is rebuilt from its reference with its ARC protocol substitution, const and volatile,
   * parameter flag, kindof and nullability carried over.
   */
  public OCType parseDeclTypeCpp(CharSequence text) {
    OCLanguageKind kind = CLanguageKind.CPP;
    OCFile psiFile = configureByText(text.toString(), kind);
    OCType type = lookup(psiFile, "x", kind).getType().resolve(psiFile);
    return OCTypeCloneVisitor.cloneType(type, new OCTypeCloneVisitor(false) {
      @Override
      public OCType visitReferenceType(OCReferenceType type) {
        OCSymbolReference reference = type.getReference();
        OCReferenceTypeBuilder resultBuilder = new OCReferenceTypeBuilder(reference);
        resultBuilder.setProtocolSubstitutionARCFromType(type);
        resultBuilder.setConstVolatile(isConstCopy(type), isVolatileCopy(type));
        resultBuilder.setFunctionParameterType(type.isFunctionParameterType());
        resultBuilder.setIsKindof(type.isKindof());
        resultBuilder.setNullability(type.getNullability());
        return resultBuilder.build();
      }
    });
  }

  /**
   * Prepends the Foundation framework import, not FND, and declares x with the given type,
   * returning its resolved type without cloning.
   */
  public OCType parseTypeObjC(@NotNull CharSequence text) {
    OCLanguageKind kind = CLanguageKind.OBJ_C;
    OCFile psiFile = configureByText("#import <Foundation/Foundation.h>\n" + text.toString() + " x;", kind);
    return lookup(psiFile, "x", kind).getType().resolve(psiFile);
  }

  @NotNull
  private static String textForExpression(@NotNull String text) {
    return FND + "@implementation -(void) foo {\n    " + text.trim() + ";\n} @end";
  }

  public OCFile configureByExpressionOCpp(@NotNull String text) {
    return configureByTextOCpp(textForExpression(text));
  }
  public OCFile configureByExpressionOC(@NotNull String text) {
    return configureByTextOC(textForExpression(text));
  }

  public OCFile configureByTextC(String text) {
    return configureByText(text, CLanguageKind.C);
  }

  public OCFile configureByTextOCpp(String text) {
    return configureByText(text, CLanguageKind.OBJ_CPP);
  }

  public OCFile configureByTextCpp(String text) {
    return configureByText(text, CLanguageKind.CPP);
  }

  public OCFile configureByTextOC(String text) {
    return configureByText(text, CLanguageKind.OBJ_C);
  }

  /**
   * The file is named "test." plus the kind's default source extension, and the configured PSI
   * must be an OCPsiFile whose OCFile is returned.
   */
  public OCFile configureByText(String text, OCLanguageKind languageKind) {
    OCPsiFile file = (OCPsiFile)configureByText(text, "test." + languageKind.getDefaultSourceExtension());
    return file.getOCFile();
  }

  public OCFile configureByTextOC(String text, String fileName) {
    OCPsiFile file = (OCPsiFile)configureByText(text, fileName);
    return file.getOCFile();
  }

  public <T extends PsiFile> T configureByText(String text, String fileName) {
    return configureByText(text, fileName, true);
  }

  @NotNull
  public <T extends PsiFile> T configureByText(String text, String fileName, String directory) {
    return configureByText(text, fileName, directory, true);
  }

  /**
   * Language features and disabled clang warnings are read from the text into project user data
   * before anything is configured. A project file of the same name is overwritten and reused;
   * otherwise a new file is created through the inner fixture, recorded, added to the project and
   * the caret adjusted. The result is the host file.
   */
  public <T extends PsiFile> T configureByText(String text, String fileName, boolean forceResetCaches) {
    TestAnnotationHolder.findAndSetEnabledLanguageFeatures(text, getProject());
    getProject().putUserData(ClangdSettings.DISABLED_WARNINGS, TestAnnotationHolder.findDisabledClangWarnings(text, getProject()));

    PsiFile existing = tryConfigureWithExistingFile(fileName, text, forceResetCaches);
    if (existing != null) {
      //noinspection unchecked
      return (T)existing;
    }

    VirtualFile file = getFixture().configureByText(fileName, text).getVirtualFile();
    postConfigureByFile(file, forceResetCaches);

    //noinspection unchecked
    return (T)getFile();
  }

  /**
   * The existing-file lookup uses "directory/fileName"; otherwise the directory is created under
   * the project IO dir and the file is created or reused there, filled with text and configured
   * inside one write action before being recorded and added like a new file.
   */
  @NotNull
  public <T extends PsiFile> T configureByText(String text, String fileName, String directory, boolean forceResetCaches) {
    PsiFile existing = tryConfigureWithExistingFile(directory + "/" + fileName, text, forceResetCaches);
    if (existing != null) {
      //noinspection unchecked
      return (T)existing;
    }

    VirtualFile file = null;
    try {
      file = WriteAction.computeAndWait(() -> {
        File dir = new File(myProjectFixture.getProjectIODir() + "/" + directory);
        Assert.assertTrue(FileUtil.createDirectory(dir));
        VirtualFile vFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(dir).findOrCreateChildData(this, fileName);
        VfsUtil.saveText(vFile, text);
        // Feature and warning settings are read again here because this path skips the early reads
        // done by the overload without a directory.
        TestAnnotationHolder.findAndSetEnabledLanguageFeatures(text, getProject());
        getProject().putUserData(ClangdSettings.DISABLED_WARNINGS, TestAnnotationHolder.findDisabledClangWarnings(text, getProject()));
        getFixture().configureFromExistingVirtualFile(vFile);
        prepareVirtualFile(vFile);
        return vFile;
      });
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }

    postConfigureByFile(file, forceResetCaches);

    //noinspection unchecked
    return (T)getFile();
  }

  /**
   * Returns null when no project file has that name. Otherwise the file, already overwritten, is
   * configured inside a write command, trackers are notified, the caret is adjusted and caches are
   * cleared; it is not added to myCreatedFiles because its original text is restored instead.
   */
  @Nullable
  private PsiFile tryConfigureWithExistingFile(String fileName, String text, boolean forceResetCaches) {
    VirtualFile existing = findExistingFileAndSetText(fileName, text);
    if (existing == null) return null;

    return WriteCommandAction.writeCommandAction(getProject()).compute(() -> {
      myFixture.configureFromExistingVirtualFile(existing);
      prepareVirtualFile(existing);
      updateCaretOffset();

      resetFileCaches(existing, forceResetCaches);
      return getFile();
    });
  }

  /**
   * Order matters: the file is recorded and added to the project before the caret fix-up.
   */
  private void postConfigureByFile(@NotNull VirtualFile virtualFile, boolean forceResetCaches) {
    updateCreatedFiles(virtualFile, forceResetCaches);

    updateCaretOffset();
  }

  /**
   * On the EDT, moves the caret to the selection start when the selection starts after offset 0
   * and the caret is still at 0, where createEditor put it; a text with a selection at offset 12
   * and no caret marker ends with the caret at 12.
   */
  private void updateCaretOffset() {
    UIUtil.invokeAndWaitIfNeeded((Runnable)() -> {
      int selectionStart = getEditor().getSelectionModel().getSelectionStart();
      if (selectionStart > 0 && getEditor().getCaretModel().getOffset() == 0) {
        getEditor().getCaretModel().moveToOffset(selectionStart);
      }
    });
  }

  /**
   * Earlier created files with the same path are removed from the project first, with symbol
   * rebuild, so one path is never added twice; the new file is then recorded and added.
   */
  private void updateCreatedFiles(@NotNull VirtualFile virtualFile, boolean forceCachesReset) {
    myCreatedFiles.stream().filter(f -> f.getPath().equals(virtualFile.getPath())).forEach(this::removeFileFromProject);
    myCreatedFiles.add(virtualFile);

    addFileToProject(virtualFile, forceCachesReset);
  }

  /**
   * Adds a file without opening it in the editor: an existing project file is overwritten and only
   * passed to trackers, while a new one is created through the inner fixture, recorded and added
   * with a symbol-table rebuild. The PSI is looked up in a read action.
   */
  @NotNull
  public PsiFile addFileToProject(String text, String fileName) {
    VirtualFile existing = findExistingFileAndSetText(fileName, text);
    VirtualFile file;
    if (existing != null) {
      prepareVirtualFile(existing);
      file = existing;
    }
    else {
      file = getFixture().addFileToProject(fileName, text).getVirtualFile();
      updateCreatedFiles(file, true);
    }
    return ReadAction.compute(() -> PsiManager.getInstance(getProject()).findFile(file));
  }

  /**
   * Returns null when the project has no file with that relative name; otherwise writes text into
   * it inside a write command and returns it.
   */
  @Nullable
  private VirtualFile findExistingFileAndSetText(@NotNull String fileName, @NotNull String text) {
    VirtualFile file = myProjectFixture.findProjectSubFile(fileName);
    if (file == null) {
      return null;
    }

    WriteCommandAction.runWriteCommandAction(getProject(), () -> doWriteToExistingFile(file, text));
    return file;
  }

  /**
   * putIfAbsent keeps the text from before the first overwrite, so after writing "a" then "b" over
   * a file holding "orig", closing restores "orig". An unsaved document gets the new text and is
   * saved at once; otherwise the inner fixture writes it.
   */
  private void doWriteToExistingFile(@NotNull VirtualFile file, @NotNull String text) {
    FileDocumentManager documentManager = FileDocumentManager.getInstance();
    Document document = documentManager.getDocument(file);
    myUpdatedFiles.putIfAbsent(file, document.getText());
    if (documentManager.isDocumentUnsaved(document)) {
      document.setText(text);
      documentManager.saveDocument(document);
    }
    else {
      myFixture.saveText(file, text);
    }
  }

  public OCFile configureByFile(String testName) throws Exception {
    // For a test name testFooBar with extension "cpp", the file read is foo-bar... as built by
    // getFullFileName with suffix ".cpp".
    return configureByFile(testName, "." + myTestFilesExtension, null);
  }

  public OCFile configureByFile(String testName, String fileNameSuffix) throws Exception {
    return configureByFile(testName, fileNameSuffix, null);
  }

  /**
   * With text null the content is loaded from the test data directory; the file is configured
   * under the derived name, so a project file of that name is overwritten rather than created.
   */
  protected OCFile configureByFile(String testName, String fileNameSuffix, @Nullable String text) throws Exception {
    String fileName = getFullFileName(testName, fileNameSuffix);
    if (text == null) {
      text = loadFile(fileName);
    }

    OCPsiFile file = (OCPsiFile)configureByText(text, fileName);
    return file.getOCFile();
  }

  /**
   * Reads from the test files path as UTF-8 and converts every line separator to \n, so checked-in
   * files with CRLF endings compare equal.
   */
  @NotNull
  public String loadFile(String name) throws IOException {
    return doLoadFile(getFullFilePath(name));
  }

  public String loadFile(String testName, String fileName) throws IOException {
    return loadFile(getFullFileName(testName, fileName));
  }

  /**
   * Returns null instead of failing when the file does not exist under the test files path.
   */
  public String tryLoadFile(String name) throws IOException {
    String fullPath = getFullFilePath(name);
    return FileUtil.exists(fullPath) ? loadFile(name) : null;
  }

  private static String doLoadFile(String fullPath) throws IOException {
    String text = FileUtil.loadFile(new File(fullPath), StandardCharsets.UTF_8);
    text = StringUtil.convertLineSeparators(text);
    return text;
  }

  @NotNull
  public String getFullFilePath(@NotNull String fileName) {
    return myTestFilesPath + File.separatorChar + fileName;
  }

  /**
   * After getTestName drops the test prefix and lowercases the first letter, parts split on "_"
   * are decapitalized and joined with "-". A suffix starting with "." is appended directly, any
   * other non-empty suffix after "-": "testFoo_Bar" gives "foo-bar.cpp" with ".cpp" and
   * "foo-bar-after.cpp" with "after.cpp".
   */
  public String getFullFileName(String testName, String fileNameSuffix) {
    String fileName = StringUtil.join(UsefulTestCase.getTestName(testName, true).split("_"), word -> StringUtil.decapitalize(word), "-");
    if (!fileNameSuffix.isEmpty()) {
      fileName += fileNameSuffix.startsWith(".") ? fileNameSuffix : "-" + fileNameSuffix;
    }
    return fileName;
  }

  public void checkResult(@NotNull String text) {
    getFixture().checkResult(text);
  }

  public void checkResultWithoutFormatting(String expectedFileText) {
    checkResultWithoutFormatting(expectedFileText, getFile());
  }

  public void checkResultWithoutFormatting(String expectedFileText, PsiFile file) {
    // Compares both texts with all whitespace removed, so indentation and line breaks are ignored
    // but every other character must match.
    UsefulTestCase.assertEquals(removeFormatting(expectedFileText), removeFormatting(file.getText()));
  }

  /**
   * Drops every whitespace character, including those inside string literals: "int  x = 1;"
   * becomes "intx=1;".
   */
  public static String removeFormatting(String string) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < string.length(); i++) {
      char symbol = string.charAt(i);
      if (!Character.isWhitespace(symbol)) {
        result.append(symbol);
      }
    }
    return result.toString();
  }

  public void typeWithPauses(String text) {
    myCompletionAutoPopupTester.typeWithPauses(text);
  }

  public void runWithAutoPopupEnabled(Runnable runnable) {
    myCompletionAutoPopupTester.runWithAutoPopupEnabled(runnable);
  }

  /**
   * The contributor must return items for the name, and every item must be classified as a class
   * when isClass is true or as a symbol otherwise; the failure lists the presentable texts of
   * items that are not.
   */
  public void assertSearchEverywhereShowsSameItems(String name,
                                                   boolean isClass,
                                                   ChooseByNameContributor contributor,
                                                   boolean includeNonProjectItems) {
    UsefulTestCase.assertNotEmpty(Arrays.asList(contributor.getItemsByName(name, name, getProject(), includeNonProjectItems)));
    List<NavigationItem> items =
      Arrays.asList(contributor.getItemsByName(name, name, getProject(), includeNonProjectItems));
    UsefulTestCase.assertNotEmpty(items);
    List<String> notShownClasses = ContainerUtil.map(
      ContainerUtil.filter(items, item ->
        isClass ? !SearchEverywhereClassifier.EP_Manager.isClass(item) : !SearchEverywhereClassifier.EP_Manager.isSymbol(item)),
      item -> item.getPresentation().getPresentableText());
    UsefulTestCase.assertEmpty("Some " + (isClass ? "classes" : "symbols") + " were not shown", notShownClasses);
  }

  public void assertGuttersAtCaret(@NotNull GutterInfo @NotNull ... expectedGutters) {
    // Each gutter at the caret is wrapped in GutterInfo, so icon and tooltip must match in order.
    UsefulTestCase.assertOrderedEquals(ContainerUtil.map(getFixture().findGuttersAtCaret(), mark -> new GutterInfo(mark)), expectedGutters);
  }

  /**
   * Uses the daemon package's TestAnnotationHolder rather than the one this class uses elsewhere,
   * runs all checks on the element with the current editor and returns only the OC import-symbol
   * quick fixes it gathered; checked exceptions become RuntimeExceptions.
   */
  public List<OCImportSymbolFix> findAutoImports(PsiElement element) {
    OCFile file = (OCFile)element.getContainingFile();
    com.jetbrains.cidr.lang.daemon.TestAnnotationHolder testHolder =
      new com.jetbrains.cidr.lang.daemon.TestAnnotationHolder(this, file);
    try {
      runCheckAndGetAnnotations(file, getEditor(), element, testHolder);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }

    return ContainerUtil.findAll(testHolder.getQuickFixes(), OCImportSymbolFix.class);
  }

  public void assertAutoImports(OCFile file) {
    assertAutoImports(file, new AutoImportFix[0]);
  }

  /**
   * Checking against OCFile.class makes findNodeAtSelection return the whole file whatever is
   * selected.
   */
  public void assertAutoImports(OCFile file, AutoImportChoice... expectedChoices) {
    assertAutoImportsAtSelection(file, OCFile.class, expectedChoices);
  }

  public void assertAutoImports(OCFile file, AutoImportFix... expectedFixes) {
    assertAutoImportsAtSelection(file, OCFile.class, expectedFixes);
  }

  public void assertAutoImportsAtSelection(OCFile file, Class<? extends PsiElement> elementToCheck) {
    assertAutoImportsAtSelection(file, elementToCheck, new AutoImportFix[0]);
  }

  /**
   * No choices means no fix may be offered at all; otherwise exactly one fix is expected, with
   * wildcard titles and the given choices.
   */
  public void assertAutoImportsAtSelection(
    OCFile file,
    Class<? extends PsiElement> elementToCheck,
    AutoImportChoice... expectedChoices
  ) {
    AutoImportFix[] expectedFixes;
    if (expectedChoices.length == 0) {
      expectedFixes = new AutoImportFix[0];
    }
    else {
      expectedFixes =
        new AutoImportFix[]{new AutoImportFix(AutoImportFix.ANY_TITLE, AutoImportFix.ANY_TITLE, expectedChoices)};
    }
    assertAutoImportsAtSelection(file, elementToCheck, expectedFixes);
  }

  public void assertAutoImportsAtSelection(
    OCFile file,
    Class<? extends PsiElement> elementToCheck,
    AutoImportFix... expectedFixes
  ) {
    // The selection must exactly cover an element of elementToCheck, and only fixes found for that
    // element are compared.
    PsiElement selection = findNodeAtSelection(file, elementToCheck);
    List<OCImportSymbolFix> fixes = findAutoImports(selection);
    assertAutoImports(file, fixes, expectedFixes);
  }

  /**
   * Each import item is applied to a fresh copy of the file, so items neither see each other's
   * edits nor change the configured file. A choice is named "title @ location" and holds the
   * copy's text; the popup title gets "..." appended when the fix reports so. Fixes are compared
   * in order through AutoImportFix.equals.
   */
  public void assertAutoImports(OCFile file, List<OCImportSymbolFix> fixes, AutoImportFix... expectedFixes) {
    List<AutoImportFix> actualFixes = new ArrayList<>();
    for (OCImportSymbolFix eachFix : fixes) {
      List<AutoImportChoice> choices = new ArrayList<>();
      for (OCImportSymbolFix.AutoImportItem eachItem : eachFix.getAutoImportItems()) {
        PsiFile copy = (PsiFile)file.copy();
        eachItem.invoke(getProject(), copy);
        Pair<String, String> titleAndLocation = eachItem.getTitleAndLocation();
        choices.add(new AutoImportChoice(titleAndLocation.first + " @ " + titleAndLocation.second, copy.getText()));
      }
      Pair<String, Boolean> popupText = eachFix.getText(true);
      actualFixes.add(new AutoImportFix(eachFix.getText(), popupText.first + (popupText.second ? "..." : ""), choices));
    }
    UsefulTestCase.assertOrderedEquals(actualFixes, expectedFixes);
  }

  public void type(String text) {
    getFixture().type(text);
  }

  /**
   * Actions that start in a write action run inside a write command; others run in a plain
   * command, which still makes their edits undoable as one step.
   */
  public void runActionInCommandAction(IntentionAction action, PsiFile file) {
    if (action.startInWriteAction()) {
      WriteCommandAction.runWriteCommandAction(getProject(), () -> action.invoke(file.getProject(), getEditor(), file));
    }
    else {
      CommandProcessor.getInstance().executeCommand(getProject(), () -> action.invoke(file.getProject(), getEditor(), file), null, null);
    }
  }

  /**
   * Documents are committed inside the same command, so PSI reflects the handler's edits when it
   * returns.
   */
  public void runActionInCommandAction(CodeInsightActionHandler action, OCFile file) {
    Runnable runnable = () -> {
      action.invoke(file.getProject(), getEditor(), file);
      PsiDocumentManager.getInstance(file.getProject()).commitAllDocuments();
    };
    if (action.startInWriteAction()) {
      WriteCommandAction.runWriteCommandAction(getProject(), runnable);
    }
    else {
      CommandProcessor.getInstance().executeCommand(getProject(), runnable, null, null);
    }
  }

  public void checkAnnotations(String testName) throws Exception {
    checkAnnotations(configureByFile(testName));
  }

  public <T extends PsiFile> void checkAnnotations(@NotNull T file) throws Exception {
    checkAnnotations(file, null, null);
  }

  /**
   * A null message list means the test file disabled the check; "Disabled" is printed and nothing
   * fails. Otherwise every collected message, after the optional extra info, goes into one
   * failure.
   */
  public <T extends PsiFile>
  void checkAnnotations(@NotNull T file, @Nullable HighlightSeverity minimalSeverityOrNull, @Nullable Function<? super T, String> extraInfoProvider)
    throws Exception {
    List<String> messages = getAnnotationMessages(file, minimalSeverityOrNull);
    if (messages == null) {
      System.out.println("Disabled");
    }
    else if (!messages.isEmpty()) {
      String message = "\n" + (extraInfoProvider == null ? "" : (extraInfoProvider.fun(file) + "\n")) + StringUtil.join(messages, "\n");
      UsefulTestCase.fail(message);
    }
  }

  /**
   * Runs in a read action and switches unreachable-code analysis on for the project. The holder
   * overrides fail and assertTrue to collect messages, so all mismatches are reported together;
   * annotators run on every descendant of the file, inspections only when the holder asks for
   * them, and missing expected annotations are added at the end.
   */
  public List<String> getAnnotationMessages(@NotNull PsiFile file,
                                            @Nullable HighlightSeverity minimalSeverityOrNull) throws Exception {
    return ApplicationManager.getApplication().runReadAction((ThrowableComputable<List<String>, Exception>)() -> {
      List<String> messages = new ArrayList<>();
      file.getProject().putUserData(OCFile.DFA_UNREACHABLE_CODE, true);
      TestAnnotationHolder testHolder = new TestAnnotationHolder(minimalSeverityOrNull, file) {
        @Override
        protected void fail(String message) {
          messages.add(message);
        }

        @Override
        protected void assertTrue(String message, boolean condition) {
          if (!condition) messages.add(message);
        }
      };
      if (testHolder.isTestDisabled()) {
        return null;
      }

      List<PsiElement> nodes = new ArrayList<>();
      OCElementUtil.fillChildrenRecursive(file, nodes);
      runCheckAndGetAnnotations(file, null, nodes, testHolder.isRunInspections() ? file : null, testHolder);

      testHolder.checkAllExpectedAnnotationsFound();
      return messages;
    });
  }

  /**
   * For an OCFile the file's descendants are checked plus the file itself; for any other node only
   * that node. The same node limits inspections and the range of recorded clang diagnostics.
   */
  public void runCheckAndGetAnnotations(@NotNull PsiFile file,
                                        @Nullable Editor editor,
                                        @NotNull PsiElement nodeToCheck,
                                        @NotNull TestAnnotationInfoList testHolder) throws Exception {
    List<PsiElement> nodes = new ArrayList<>();
    if (nodeToCheck instanceof OCFile) {
      OCElementUtil.fillChildrenRecursive(nodeToCheck, nodes);
    }
    nodes.add(nodeToCheck);
    runCheckAndGetAnnotations(file, editor, nodes, nodeToCheck, testHolder);
  }

  /**
   * Order: problems holder, annotators, optional inspections, then clangd and clang-tidy, which
   * are skipped entirely when the legacy annotator is enabled for the file. The document is opened
   * in the clang service under a request id and closed in finally, even when waiting for
   * diagnostics fails.
   */
  public void runCheckAndGetAnnotations(
    @NotNull PsiFile file,
    @Nullable Editor editor,
    @NotNull List<? extends PsiElement> nodesForAnnotator,
    @Nullable PsiElement nodeForInspections,
    @NotNull TestAnnotationInfoList testHolder
  ) throws Exception {
    ProblemsHolder problemsHolder = getTestProblemsHolder(false, file, editor, testHolder);
    testHolder.annotationsAdded(runAnnotators(file, nodesForAnnotator, getTestAnnotators()));
    if (nodeForInspections != null) {
      runInspections(file, nodeForInspections, problemsHolder);
    }

    if (OCLegacyAnnotator.isEnabledFor(file)) {
      return;
    }

    ClangLanguageService service = ClangLanguageServiceProvider.getIfStarted(file.getProject());
    SimpleOpenRequestId openReqId = new SimpleOpenRequestId(getClass(), "Opened [" + file.getName() + "]");
    service.notifyDocumentOpened(file.getVirtualFile(), openReqId);
    try {
      // Waits up to 30 * 1000 ms, that is 30 seconds, for the parsed file's diagnostics.
      Supplier<List<ClangDiagnostic>> diagsSupplier =
        service.computeWithParsed(file.getVirtualFile(),
                                  response -> ClangUtils.waitCancelAware(response.getDiagnostics(), 30 * 1000, "diagnostics"));
      Document document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
      // Without a supplier or a document, clang diagnostics are skipped but clang-tidy still runs
      // below.
      if (diagsSupplier != null && document != null) {
        List<ClangDiagnostic> diagnostics = diagsSupplier.get();
        if (diagnostics != null) {
          // Diagnostics are sorted by severity, highest first, so errors are recorded before
          // warnings; the existence check below compares against severities already held over the
          // same range, so this order changes which diagnostics get recorded.
          diagnostics.sort(Collections.reverseOrder(Comparator.comparing(d -> d.getSeverity())));

          for (ClangDiagnostic diag : diagnostics) {
            // Skipped messages get neither annotations nor quick fixes.
            if (isSkippedInspection(file.getProject(), diag.getMessage())) continue;
            HighlightInfo annotation = ClangErrorsAnnotatorPass.makeAnnotation(
              diag, file, document, new HighlightInfoHolder(file, new HighlightInfoFilter[0]));
            if (annotation == null) continue;

            // A clang diagnostic is recorded only if it is important (it has CLion fix-its, is an
            // error while DISABLE_CLANG_ERRORS is unset, or is a warning while
            // ENABLE_CLANG_WARNINGS is set), and then either an editor with no selection is given
            // or no annotation of equal or higher severity is already held over its range.
            if (isImportantClangInspection(getProject(), diag)
                && (
                  (editor != null && !editor.getSelectionModel().hasSelection())
                  || !testHolder.exists(ann -> ann.severity.compareTo(diag.getSeverity()) >= 0 && shouldMerge(annotation, ann)))) {
              TextRange range = new TextRange(annotation.getStartOffset(), annotation.getEndOffset());
              // With no node for inspections every recorded diagnostic is kept; otherwise only
              // those whose range intersects that node.
              if (nodeForInspections == null || nodeForInspections.getTextRange().intersects(range)) {
                testHolder.annotationAdded(annotation.getSeverity(), range, annotation.getDescription());
              }
            }

            // Fixes are attached whenever any held annotation intersects the diagnostic, even when
            // the diagnostic itself was not recorded. The context for CLion fix-its is the leaf at
            // the diagnostic start, computed as its line's start offset plus its column, and
            // suppress actions come from a clang warning problem group.
            if (testHolder.exists(ann -> shouldMerge(annotation, ann))) {
              int diagStartOffset = document.getLineStartOffset(diag.getStartLine()) + diag.getStartColumn();
              PsiElement diagPsiContext = file.findElementAt(diagStartOffset);
              for (CodeAction fixit : diag.getClangdFixits()) {
                testHolder.createQuickFix(null, new OCClangdQuickFix(fixit));
              }
              for (ClionFixItHint fixit : diag.getClionFixits()) {
                ClangQuickFixFactoryKt.getClangQuickFixes(fixit, OCResolveContext.forPsi(diagPsiContext), diagPsiContext)
                                      .forEach(f -> testHolder.createQuickFix(null, f));
              }
              if (annotation.getProblemGroup() instanceof ClangWarningProblemGroup) {
                for (SuppressIntentionAction action : ((ClangWarningProblemGroup)annotation.getProblemGroup()).getSuppressActions(null)) {
                  testHolder.createQuickFix(annotation, action);
                }
              }
            }
          }
        }
      }

      // ClangTidy
      ClangTidyAnnotator annotator = new ClangTidyAnnotator();
      // Every clang-tidy diagnostic is recorded as a WARNING with an empty range at its file
      // offset, and its CLion fix, if any, is attached to that range; these are not filtered by
      // skipped messages or by the node for inspections.
      ClangTidyAnnotatorInfo info = annotator.collectInformation(file);
      ClangTidyAnnotationHolder clangTidyAnnotationHolder = annotator.doAnnotate(info);

      if (clangTidyAnnotationHolder != null) {
        for (ClangTidyDiagnostic diagnostic : clangTidyAnnotationHolder.getDiagnostics()) {
          TextRange range = new TextRange(diagnostic.getFileOffset(), diagnostic.getFileOffset());
          testHolder.annotationAdded(
            HighlightSeverity.WARNING,
            range,
            diagnostic.getMessage());

          ClionFixItHint fixit = diagnostic.getClionFix();
          PsiElement diagPsiContext = file.findElementAt(diagnostic.getFileOffset());
          if (fixit != null) {
            ClangQuickFixFactoryKt.getClangQuickFixes(fixit,
                                                      OCResolveContext.forPsi(diagPsiContext),
                                                      diagPsiContext)
                                  .forEach(f -> testHolder.createQuickFix(range, f));
          }
        }
      }
    }
    finally {
      service.notifyDocumentClosed(file.getVirtualFile(), openReqId);
    }
  }

  /**
   * Runs every annotator on every element, element by element; the holder then asserts that each
   * annotation builder was finished, and its contents are returned as an immutable list.
   */
  @NotNull
  public static List<Annotation> runAnnotators(@NotNull PsiFile file,
                                               @NotNull List<? extends PsiElement> elements,
                                               Annotator @NotNull ... annotators) {
    AnnotationHolderImpl annotationHolder = new AnnotationHolderImpl(new AnnotationSession(file));

    for (PsiElement node : elements) {
      for (Annotator annotator : annotators) {
        annotationHolder.runAnnotatorWithContext(node, annotator);
      }
    }

    annotationHolder.assertAllAnnotationsCreated();

    return ContainerUtil.immutableList(annotationHolder);
  }

  /**
   * TextRange.intersects counts touching ranges, so a clang range 5..8 merges with an annotation
   * at 0..5 but not with one at 0..4.
   */
  private static boolean shouldMerge(@NotNull HighlightInfo clangHighlight,
                                     @NotNull TestAnnotationInfoList.AnnotationInfo clionAnnotation) {
    TextRange clangRange = new TextRange(clangHighlight.getStartOffset(), clangHighlight.getEndOffset());
    return clionAnnotation.range.intersects(clangRange);
  }

  /**
   * CLion fix-its make a diagnostic important regardless of severity; otherwise errors count
   * unless DISABLE_CLANG_ERRORS is set, warnings only when ENABLE_CLANG_WARNINGS is set, and any
   * other severity never counts.
   */
  private static boolean isImportantClangInspection(@NotNull UserDataHolder dataHolder, @NotNull ClangDiagnostic diag) {
    if (!diag.getClionFixits().isEmpty()) return true;
    if (diag.getSeverity() == HighlightSeverity.ERROR) {
      return dataHolder.getUserData(DISABLE_CLANG_ERRORS) == null;
    } else if (diag.getSeverity() == HighlightSeverity.WARNING) {
      return dataHolder.getUserData(ENABLE_CLANG_WARNINGS) != null;
    }
    return false;
  }

  /**
   * Drops fixed clang messages about the identifier '_' and the type '_Bool', and the
   * unused-expression message unless unused-expression checks are ENABLED; afterProjectOpened sets
   * them to DISABLED, so that message is dropped by default.
   */
  private static boolean isSkippedInspection(Project project, String message) {
    return message.equals("Use of undeclared identifier '_'")
      || message.startsWith("No member named '_'")
      || message.equals("Unknown type name '_Bool'")
      || (
           project.getUserData(OCFile.UNUSED_EXPRESSION_CHECKS) != OCFile.UnusedChecksMode.ENABLED
           && message.equals("Expression result unused")
         );
  }

  /**
   * Only standalone inspection classes that are LocalInspectionTool subclasses run, each as a new
   * instance built through its no-argument constructor.
   */
  public static void runInspections(@NotNull PsiFile file, @NotNull PsiElement nodeForInspections, @NotNull ProblemsHolder problemsHolder)
    throws InstantiationException, IllegalAccessException {
    for (final Class clazz : OCInspectionToolProvider.getInstance().getStandaloneInspectionClasses()) {
      if (LocalInspectionTool.class.isAssignableFrom(clazz)) {
        final LocalInspectionTool inspection = (LocalInspectionTool)clazz.newInstance();
        runInspection(file, nodeForInspections, inspection, problemsHolder);
      }
    }
  }

  public static void runInspection(@NotNull PsiFile file, @NotNull PsiElement nodeForInspections,
                                   LocalInspectionTool inspection, ProblemsHolder problemsHolder) {
    runInspection(file, nodeForInspections, inspection, problemsHolder, true);
  }

  /**
   * The session spans from the node's text offset to the end of its range. The visitor is applied
   * to the node itself and to descendants of a different class than the node, so nested elements
   * of the node's own class are not visited directly while their children still are;
   * inspectionStarted and inspectionFinished bracket the walk under a daemon progress indicator.
   */
  public static void runInspection(@NotNull PsiFile file, @NotNull PsiElement nodeForInspections,
                                   @NotNull LocalInspectionTool inspection, @NotNull ProblemsHolder problemsHolder, boolean isOnTheFly) {
    ProgressManager.getInstance().runProcess(() -> {
      LocalInspectionToolSession session =
        new LocalInspectionToolSession(file, nodeForInspections.getTextOffset(), nodeForInspections.getTextRange().getEndOffset());
      inspection.inspectionStarted(session, isOnTheFly);
      final PsiElementVisitor visitor = inspection.buildVisitor(problemsHolder, isOnTheFly, session);
      nodeForInspections.accept(new OCRecursiveVisitor() {
        @Override
        public void visitElement(@NotNull PsiElement element) {
          if (element == nodeForInspections || !element.getClass().equals(nodeForInspections.getClass())) {
            element.accept(visitor);
          }
          super.visitElement(element);
        }
      });
      inspection.inspectionFinished(session, problemsHolder);
    }, new DaemonProgressIndicator());
  }

  /**
   * With checkRanges true an editor is required, and a problem counts only when its start
   * element's text offset lies in [selectionStart, selectionEnd): for a selection 10..20, offset
   * 20 is excluded. Every counted problem is recorded as a WARNING spanning start to end element
   * whatever its own highlight type.
   */
  @NotNull
  public static ProblemsHolder getTestProblemsHolder(final boolean checkRanges,
                                                     @NotNull PsiFile file,
                                                     @Nullable final Editor editor,
                                                     @NotNull final TestAnnotationInfoList testHolder) {
    return new ProblemsHolder(InspectionManager.getInstance(file.getProject()), file, true) {
      @Override
      public void registerProblem(@NotNull ProblemDescriptor problem) {
        int offset = problem.getStartElement().getTextOffset();
        if (!checkRanges
            || (editor.getSelectionModel().getSelectionStart() <= offset && offset < editor.getSelectionModel().getSelectionEnd())) {
          TextRange range = new TextRange(
            problem.getStartElement().getTextRange().getStartOffset(),
            problem.getEndElement().getTextRange().getEndOffset());
          testHolder.annotationAdded(HighlightSeverity.WARNING, range, problem.getDescriptionTemplate());
          // Wrapped intentions are unwrapped, local fixes that are also intentions are added
          // directly, and any other fix kind is not recorded.
          for (QuickFix fix : problem.getFixes()) {
            if (fix instanceof IntentionWrapper) {
              testHolder.createQuickFix(range, ((IntentionWrapper)fix).getAction());
            }
            else if (fix instanceof LocalQuickFix && fix instanceof IntentionAction) {
              testHolder.createQuickFix(range, (IntentionAction)fix);
            }
          }

          if (problem.getProblemGroup() instanceof OCProblemGroup) {
            for (SuppressIntentionAction action : ((OCProblemGroup)problem.getProblemGroup()).getSuppressActions(null)) {
              testHolder.createQuickFix(range, action);
            }
          }
        }
      }
    };
  }

  /**
   * Runs the edit in a command and write action, then commits the document so PSI matches it and
   * saves it to disk without reformatting.
   */
  public void edit(@NotNull PsiFile file, @NotNull Function<Document, Void> docFunction) {
    CommandProcessor.getInstance().executeCommand(file.getProject(), () -> ApplicationManager.getApplication().runWriteAction(() -> {
      PsiDocumentManager manager = PsiDocumentManager.getInstance(file.getProject());
      Document document = manager.getDocument(file);
      Assert.assertNotNull(document);
      docFunction.fun(document);
      manager.commitDocument(document);
      FileDocumentManager.getInstance().saveDocumentAsIs(document);
    }), "change doc", "");
  }

  public void assertIcons(@NotNull PsiElement rootElement,
                          @Nullable Function<PsiElement, OCSymbol> symbolExtractor,
                          String... expectedIcons) {
    // Icons are compared in tree visiting order as printed strings, so the expected array follows
    // document order.
    UsefulTestCase.assertOrderedEquals(getIconsAsStrings(rootElement, symbolExtractor), expectedIcons);
  }

  /**
   * Only ElementBase elements are printed. Their base and full icons are read by reflection
   * through getBaseIcon and getElementIcon with flags 0, and printed only when both are non-null;
   * if the element's symbol, from the extractor or the declarator itself, prints differently, " |
   * " and the symbol's icons are appended. Children are visited in every case.
   */
  @NotNull
  public List<String> getIconsAsStrings(@NotNull PsiElement rootElement, @Nullable Function<PsiElement, OCSymbol> symbolExtractor) {
    List<String> actualIcons = new ArrayList<>();
    rootElement.acceptChildren(new PsiRecursiveElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (!(element instanceof ElementBase)) {
          // only ElementBase instances provide icons; just descend into the rest
          super.visitElement(element);
          return;
        }

        OCSymbol symbol = null;
        if (symbolExtractor != null) {
          symbol = symbolExtractor.fun(element);
        }
        if (symbol == null && element instanceof OCSymbolDeclarator) {
          symbol = ((OCSymbolDeclarator)element).getSymbol();
        }

        String result = null;
        try {
          // The reflective lookups go to ElementBase itself, and setAccessible lets them reach
          // members that are not public; any reflection failure becomes a RuntimeException.
          Method method = ElementBase.class.getDeclaredMethod("getBaseIcon");
          method.setAccessible(true);
          Icon baseIcon = (Icon)method.invoke(element);

          method = ElementBase.class.getDeclaredMethod("getElementIcon", int.class);
          method.setAccessible(true);
          Icon fullIcon = (Icon)method.invoke(element, 0);
          if (baseIcon != null && fullIcon != null) {
            result = printIcon(baseIcon, fullIcon);
          }
        }
        catch (Exception e) {
          throw new RuntimeException(e);
        }

        if (result != null && symbol != null) {
          Icon baseIcon = symbol.getBaseIcon();
          Icon fullIcon = symbol.computeFullIconNow(element, getProject());
          if (baseIcon != null && fullIcon != null) {
            String symbolIcons = printIcon(baseIcon, fullIcon);
            if (!symbolIcons.equals(result)) {
              result += " | " + symbolIcons;
            }
          }
        }

        if (result != null) {
          // A function declaration's child that repeats the icon just added is skipped.
          boolean sameFunctionElement = element.getParent() instanceof OCFunctionDeclaration && !actualIcons.isEmpty() &&
                                        actualIcons.get(actualIcons.size() - 1).equals(result);
          if (!sameFunctionElement) {
            actualIcons.add(result);
          }
        }
        super.visitElement(element);
      }
    });
    return actualIcons;
  }

  public void assertLineMarkerIcons(@NotNull PsiElement rootElement,
                                    @NotNull CidrTestRunLineMarkerProvider lineMarkerProvider,
                                    String... expectedIcons) {
    cleanTestsHistory();
    UsefulTestCase.assertOrderedEquals(getLineMarkerIcons(rootElement, lineMarkerProvider), expectedIcons);
  }

  /**
   * Removes every stored test state of the project so run markers are computed without results
   * from earlier runs.
   */
  private void cleanTestsHistory() {
    TestStateStorage instance = TestStateStorage.getInstance(getProject());
    instance.getKeys().forEach((key) -> instance.removeState(key));
  }

  /**
   * Passes the marker icon as both base and full icon, so each entry is that icon's single printed
   * name.
   */
  @NotNull
  public List<String> getLineMarkerIcons(@NotNull PsiElement rootElement, @NotNull CidrTestRunLineMarkerProvider lineMarkerProvider) {
    List<String> actualIcons = new ArrayList<>();
    rootElement.acceptChildren(new PsiRecursiveElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        RunLineMarkerContributor.Info info = lineMarkerProvider.getInfo(element);
        if (info != null) {
          actualIcons.add(printIcon(info.icon, info.icon));
        }
        super.visitElement(element);
      }
    });
    return actualIcons;
  }

  /**
   * Prints one name when both icons print the same, otherwise "base - full", for example "Function
   * - [Function,Static]".
   */
  @NotNull
  public static String printIcon(Icon baseIcon, Icon fullIcon) {
    String baseText = printIcon(baseIcon);
    String fullText = printIcon(fullIcon);
    return baseText.equals(fullText) ? baseText : baseText + " - " + fullText;
  }

  public void assertIcon(Icon expected, Icon actual) {
    UsefulTestCase.assertEquals(printIcon(expected), printIcon(actual));
  }

  @NotNull
  public static String printIcon(Icon icon) {
    return printIcon(new StringBuilder(), icon).toString();
  }

  /**
   * Unwraps retrievable icons first, prints layered icons as "[a,b]" and row icons as "<a,b>",
   * recursing into each part; the trailing comma is dropped only when present, so an icon with no
   * parts prints "[]" or "<>".
   */
  private static StringBuilder printIcon(StringBuilder builder, Icon icon) {
    while (icon instanceof RetrievableIcon) {
      icon = ((RetrievableIcon)icon).retrieveIcon();
    }

    if (icon instanceof LayeredIcon) {
      builder.append("[");
      for (Icon subicon : ((LayeredIcon)icon).getAllLayers()) {
        printIcon(builder, subicon).append(",");
      }
      if (builder.charAt(builder.length() - 1) == ',') {
        builder.deleteCharAt(builder.length() - 1);
      }
      builder.append("]");
    }
    else if (icon instanceof RowIcon) {
      builder.append("<");
      for (int i = 0; i < ((RowIcon)icon).getIconCount(); i ++) {
        printIcon(builder, ((RowIcon)icon).getIcon(i)).append(",");
      }
      if (builder.charAt(builder.length() - 1) == ',') {
        builder.deleteCharAt(builder.length() - 1);
      }
      builder.append(">");
    }
    else {
      builder.append(iconToText(icon));
    }
    return builder;
  }

  /**
   * A null icon yields null, which StringBuilder appends as "null"; a registered-less non-null
   * icon fails the test with a hint to call addIconsClass.
   */
  private static String iconToText(Icon icon) {
    if (icon == null) return null;
    String result = ICON_TO_TEXT.get(icon);
    Assert.assertNotNull("icon name not found for " + icon +
                         ".\nProbably you need to register custom icons classes using CidrCodeInsightFixture.addIconsClass()", result);
    return result;
  }

  /**
   * Adds to the static map shared by all instances, so registrations stay for the rest of the run.
   */
  public static void addIconsClass(Class c) {
    processIconContainerClass(ICON_TO_TEXT, c);
  }

  /**
   * Takes public static non-deprecated fields whose value is an Icon, unwrapping a retrievable
   * icon once, and strips the "CodeAssistant" prefix from the name. If that name is already a
   * value in the map, the simple names of the enclosing classes are prepended from inner to outer,
   * giving for example "AllIcons.Nodes.Class". Nested classes are processed after the class's own
   * fields.
   */
  private static void processIconContainerClass(Map<Icon, String> map, Class clazz) {
    final String ICON_PREFIX = "CodeAssistant";
    try {
      for (Field field : clazz.getDeclaredFields()) {
        int modifiers = field.getModifiers();
        if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers) || field.getAnnotation(Deprecated.class) != null) {
          continue;
        }
        Object value = field.get(null);
        if (value instanceof Icon) {
          if (value instanceof RetrievableIcon) {
            value = ((RetrievableIcon)value).retrieveIcon();
          }
          String name = field.getName();
          name = StringUtil.trimStart(name, ICON_PREFIX);

          if (map.containsValue(name)) {
            for (Class declClass = field.getDeclaringClass(); declClass != null; declClass = declClass.getDeclaringClass()) {
              name = declClass.getSimpleName() + '.' + name;
            }
          }

          map.put((Icon)value, name);
        }
      }
      for (Class eachSubclass : clazz.getDeclaredClasses()) {
        processIconContainerClass(map, eachSubclass);
      }
    }
    catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  public void expectCompletion(String prefix, String... items) {
    expectCompletion(prefix, 1, items);
  }

  public void expectCompletion(String prefix, int time, String... items) {
    doExpectCompletionContains(prefix, time, true, items);
  }

  public void expectCompletionContains(String prefix, int time, String... items) {
    doExpectCompletionContains(prefix, time, false, items);
  }

  /**
   * Actual items are trimmed lookup strings, sorted by getItems, or empty when no lookup appeared;
   * expected items go through the same CompletionResult sorting, so the exact comparison ignores
   * order. The non-exact mode only requires actual items to contain every expected item.
   */
  private void doExpectCompletionContains(String prefix, int time, boolean exactSet, String... expectedItems) {
    List<String> actualItems = ContainerUtil.map(ContainerUtil.notNullize(complete(time).getItems()), String::trim);
    List<LookupElement> expectedLookupElement = new ArrayList<>();
    for (String element : expectedItems) {
      expectedLookupElement.add(LookupElementBuilder.create(element));
    }
    String expectedString = StringUtil.join(new CompletionResult(prefix, expectedLookupElement).getItems(), ", ");
    if (exactSet) {
      String actualString = StringUtil.join(actualItems, ", ");
      UsefulTestCase.assertEquals(expectedString, actualString);
    }
    else {
      UsefulTestCase.assertContainsElements(actualItems, expectedItems);
    }
  }

  /**
   * Compares printed forms with a result built for a missing lookup, so the check passes only when
   * no lookup is active after completion.
   */
  public void expectEmptyCompletion(int time) {
    CompletionResult result = complete(time);
    UsefulTestCase.assertEquals(
      new CompletionResult(null, null).toString(),
      result.toString());
  }

  @NotNull
  public CompletionResult complete() {
    return complete(1);
  }

  public CompletionResult complete(CompletionType type) {
    return complete(type, 1);
  }

  @NotNull
  public CompletionResult complete(int time) {
    return complete(CompletionType.BASIC, time);
  }

  /**
   * time is the invocation count passed to the completion handler. Without an active lookup the
   * result has null prefix and elements; otherwise the prefix is the lookup's pattern for its
   * first item.
   */
  @NotNull
  public CompletionResult complete(@NotNull CompletionType type, int time) {
    new CodeCompletionHandlerBase(type).invokeCompletion(getProject(), getEditor(), time);
    LookupImpl lookup = (LookupImpl)LookupManager.getActiveLookup(getEditor());
    if (lookup == null) {
      return new CompletionResult(null, null);
    }
    return new CompletionResult(lookup.itemPattern(lookup.getItems().get(0)), lookup.getItems());
  }

  public void checkFolding(String content, String folded) {
    checkFolding(content, folded, "test.m");
  }

  public void checkFoldingCPP(String content, String folded) {
    checkFolding(content, folded, "test.cpp");
  }

  public PsiFile checkFolding(String content, String folded, String fileName) {
    return checkFolding(content, folded, false, fileName, true);
  }

  /**
   * Both texts have their margins trimmed up to '|'; after an optional CollapseBlock action and a
   * highlighting pass, the expected text is compared with the fixture's folding description of the
   * editor.
   */
  public <T extends PsiFile> T checkFolding(String content, String folded, boolean performCollapseBlock, String fileName, boolean waitForCodePass) {
    content = StringsKt.trimMargin(content, "|");
    folded = StringsKt.trimMargin(folded, "|");

    T file = configureByText(content, fileName);

    if (performCollapseBlock) {
      getFixture().performEditorAction("CollapseBlock");
    }

    if (waitForCodePass) {
      // Ensure that analysis was finished before comparing the folding structure.
      getFixture().doHighlighting();
    }

    UsefulTestCase.assertEquals(folded, ((CodeInsightTestFixtureImpl)getFixture()).getFoldingDescription(true));
    return file;
  }

  public void assertLanguageStandard(@NotNull String relativeFile, @NotNull OCLanguageStandard @NotNull ... expected) {
    assertLanguageStandard(myProjectFixture.getProjectSubOCFile(relativeFile), expected);
  }

  /**
   * Passes when the file's language standard equals any of the expected ones; the feature is read
   * in a read action with no resolve configuration given.
   */
  public void assertLanguageStandard(@NotNull PsiFile file, @NotNull OCLanguageStandard @NotNull ... expected) {
    ApplicationManager.getApplication().runReadAction(() -> {
      OCLanguageStandard std = OCCompilerFeaturesHelper.getFeatureForFile(file, null, OCCompilerFeatures.LANGUAGE_STANDARD);
      Assert.assertTrue("Wrong language standard for " + file.getName() +
                        "\n\texpected: " + Arrays.toString(expected) +
                        "\n\tactual:   " + std, ArrayUtil.contains(std, expected));
    });
  }

  public void assertClangFeature(@NotNull String relativeFile, @NotNull String feature, @Nullable String value) {
    doAssertClangFeatureOrExtension(true, null, relativeFile, feature, value);
  }

  public void assertClangFeature(@NotNull OCResolveConfiguration configuration, @NotNull String relativeFile, @NotNull String feature, @Nullable String value) {
    doAssertClangFeatureOrExtension(true, configuration, relativeFile, feature, value);
  }

  public void assertClangExtension(@NotNull String relativeFile, @NotNull String feature, @Nullable String value) {
    doAssertClangFeatureOrExtension(false, null, relativeFile, feature, value);
  }

  public void assertClangExtension(@NotNull OCResolveConfiguration configuration, @NotNull String relativeFile, @NotNull String feature,
                                   @Nullable String value) {
    doAssertClangFeatureOrExtension(false, configuration, relativeFile, feature, value);
  }

  /**
   * Builds "__has_feature(name)" or "__has_extension(name)" in the context of the configured file.
   * A literal result is compared by its unescaped text, any other expression by its raw text, with
   * an empty string turned into null; a null value expects the call text back unexpanded, and a
   * value "1" expects a literal 1.
   */
  void doAssertClangFeatureOrExtension(boolean isFeature, @Nullable OCResolveConfiguration configuration, @NotNull String relativeFile,
                                       @NotNull String name, @Nullable String value) {
    String kind = isFeature ? "feature" : "extension";
    String macroCallText = "__has_" + kind + "(" + name + ")";
    OCFile file = setFileConfiguration(configuration, myProjectFixture.getProjectSubOCFile(relativeFile));
    OCExpression expression = WriteAction.computeAndWait(() -> OCElementFactory.expressionFromText(macroCallText, file, false));

    ApplicationManager.getApplication().runReadAction(() -> {
      String expectedValue = value == null ? macroCallText : value;

      String actualValue = expression instanceof OCLiteralExpression
                           ? ((OCLiteralExpression)expression).getUnescapedLiteralText()
                           : expression.getText();
      UsefulTestCase.assertEquals(kind + " " + name + " expected to be " + expectedValue + " in file " + relativeFile,
                                  expectedValue, StringUtil.nullize(actualValue));
    });
  }

  @NotNull
  public CompletionResult assertAutoPopup(@NotNull String text,
                                          @NotNull String typedText,
                                          @NotNull OCLanguageKind ocLanguageKind,
                                          boolean shouldPopup) {
    // The text is configured as a test file of the given language kind before typing.
    configureByText(text, ocLanguageKind);
    return assertAutoPopup(typedText, shouldPopup);
  }

  @NotNull
  public CompletionResult assertAutoPopup(@NotNull String typedText, boolean shouldPopup) {
    // Types with pauses through the auto-popup tester, then requires an active lookup when
    // shouldPopup is true and none otherwise.
    typeWithPauses(typedText);
    LookupImpl lookup = getLookup();
    if (shouldPopup) {
      Assert.assertNotNull(lookup);
    }
    else {
      UsefulTestCase.assertNull(lookup);
    }

    if (lookup == null) {
      return new CompletionResult(null, null);
    }

    List<LookupElement> items = lookup.getItems();
    return new CompletionResult(lookup.itemPattern(items.get(0)), items);
  }

  @Nullable
  private LookupImpl getLookup() {
    return (LookupImpl)LookupManager.getActiveLookup(getEditor());
  }

  /**
   * In a write action, selects the configuration for the file and processes pending symbol-table
   * work; if that invalidated the PSI, the same language's PSI is fetched again from the file's
   * view provider. Off the EDT, pending EDT events are then dispatched before returning.
   */
  @NotNull
  public <T extends PsiFile> T setFileConfiguration(OCResolveConfiguration configuration, T file) {
    T result = WriteAction.computeAndWait(() -> {
      OCInclusionContextUtil.setUserSelectedConfiguration(file, configuration);
      FileSymbolTablesCache.getInstance(getProject()).ensurePendingFilesProcessed();

      if (file.isValid()) {
        return file;
      }

      FileViewProvider provider = PsiManager.getInstance(getProject()).findViewProvider(file.getVirtualFile());
      //noinspection unchecked
      return (T)provider.getPsi(file.getLanguage());
    });

    Application application = ApplicationManager.getApplication();
    if (!application.isDispatchThread()) {
      application.invokeAndWait(UIUtil::dispatchAllInvocationEvents);
    }

    return result;
  }

  public static DefineDescription resolved(@NotNull String name) {
    return new DefineDescription(name, DefineDescription.State.resolved, null);
  }

  public static DefineDescription resolved(@NotNull String name, @NotNull String value) {
    return new DefineDescription(name, DefineDescription.State.resolved, value);
  }

  public static DefineDescription notResolved(@NotNull String name) {
    return new DefineDescription(name, DefineDescription.State.not_resolved, null);
  }

  public static DefineDescription declared(@NotNull String name) {
    return new DefineDescription(name, DefineDescription.State.declared, null);
  }

  /**
   * Only on Windows are forward slashes turned into backslashes.
   */
  @NotNull
  public String convertToOsDependentPath(@NotNull String anyPath) {
    if (SystemInfo.isWindows) {
      return anyPath.replace('/', '\\');
    }
    return anyPath;
  }

  /**
   * Each row is a macro name followed by its expected toString text; every undefined or differing
   * macro is collected and all problems are reported together.
   */
  public static void assertDefines(@NotNull OCResolveConfiguration configuration, @NotNull OCFile ocFile, String[] @NotNull [] cmdLineDefines) {
    final OCInclusionContext context = OCInclusionContext.sourceParsingContext(configuration, ocFile.getKind(), ocFile);
    List<String> problems = new ArrayList<>();
    for (String[] nameAndValue : cmdLineDefines) {
      OCMacroSymbol def = context.getDefinition(nameAndValue[0]);
      if (def == null) {
        problems.add("Undefined macro " + nameAndValue[0]);
      }
      else if (!nameAndValue[1].equals(def.toString())) {
        problems.add("Wrong macro from compiler flag:\nexpected: " + nameAndValue[1] + "\nactual: " + def.toString());
      }
    }
    UsefulTestCase.assertEmpty(problems);
  }

  /**
   * Collects, in document order, resolved or not_resolved references and declared names, and
   * compares them in order with expectedDefines for the chosen configuration.
   */
  public void assertDefines(@NotNull OCResolveConfiguration configuration, @NotNull OCFile file, final DefineDescription... expectedDefines) {
    final List<DefineDescription> actual = new ArrayList<>();
    final OCFile finalFile = setFileConfiguration(configuration, file);

    // let pending EDT actions finish before visiting the file
    ApplicationManager.getApplication().invokeAndWait(() -> {
    });

    ApplicationManager.getApplication().runReadAction(() -> finalFile.accept(new OCRecursiveVisitor() {
      @Override
      public void visitOCElement(OCElement elem) {
        // A reference inside a macro call is recorded as resolved with the call's replacement
        // text; one inside an expression or a type element as resolved or not_resolved by its
        // resolve result.
        if (elem instanceof OCReferenceElement) {
          if (elem.getParent() instanceof OCMacroCall) {
            actual.add(resolved(((OCReferenceElement)elem).getName(), ((OCMacroCall)elem.getParent()).getReplacementText()));
          }
          else if (elem.getParent() instanceof OCReferenceExpression || elem.getParent() instanceof OCTypeElement) {
            OCReferenceElement refElement = (OCReferenceElement)elem;
            actual.add(refElement.resolve() != null ? resolved(refElement.getName()) : notResolved(refElement.getName()));
          }
        }
        else if (OCElementUtil.getElementMacroCall(elem) == null && elem instanceof OCDeclaration) {
          List<OCDeclarator> declarators = ((OCDeclaration)elem).getDeclarators();
          OCTypeElement type = ((OCDeclaration)elem).getTypeElement();
          if (declarators.isEmpty()) {
            actual.add(notResolved(type.getText()));
          }
          else if (type.isEmpty()) {
            actual.add(notResolved(declarators.get(0).getText()));
          }
          else {
            String name = declarators.get(0).getName();
            if (!"ignore".equals(name)) {
              actual.add(declared(name));
            }
          }
        }
        super.visitOCElement(elem);
      }
    }));

    UsefulTestCase.assertOrderedEquals("Incorrect defines for file " + file.getName() + " in config " + configuration.getDisplayName(),
                                       actual, expectedDefines);
  }

  public static IncludeDescription unresolved(@NotNull String includeText) {
    return new IncludeDescription(includeText);
  }

  public static IncludeDescription inc(@NotNull String includeText, @NotNull PsiFile includeFile) {
    return new IncludeDescription(includeText, includeFile);
  }

  public static IncludeDescription inc(@NotNull String includeText, @NotNull String includedPath) {
    return new IncludeDescription(includeText, includedPath);
  }

  /**
   * Expected include: text with its quotes or angle brackets, plus either a PSI file inside the
   * project, a bare name for a file outside it, or neither when unresolved. toString prints
   * "<a.h>->" followed by the path, the name or "<unresolved>".
   */
  public static class IncludeDescription {
    @NotNull
    String includeText;
    String includedPath;
    PsiFile includedFile;

    private IncludeDescription(@NotNull String includeText) {
      this.includeText = includeText;
    }

    private IncludeDescription(@NotNull String includeText, @NotNull String includedPath) {
      this.includeText = includeText;
      this.includedPath = includedPath;
    }

    private IncludeDescription(@NotNull String includeText, @NotNull PsiFile includedFile) {
      this.includeText = includeText;
      this.includedFile = includedFile;
    }

    @Override
    public String toString() {
      String result = includeText + "->";
      if (includedFile != null) {
        result += includedFile.getVirtualFile().getPath();
      }
      else if (includedPath != null) {
        result += includedPath;
      }
      else {
        result += "<unresolved>";
      }

      return result;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      IncludeDescription that = (IncludeDescription)o;

      if (!includeText.equals(that.includeText)) return false;
      // All three fields take part, so a file-based description never equals a path-based one for
      // the same include.
      if (includedFile != null ? !includedFile.equals(that.includedFile) : that.includedFile != null) return false;
      if (includedPath != null ? !includedPath.equals(that.includedPath) : that.includedPath != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = includeText.hashCode();
      result = 31 * result + (includedPath != null ? includedPath.hashCode() : 0);
      result = 31 * result + (includedFile != null ? includedFile.hashCode() : 0);
      return result;
    }
  }

  /**
   * Each include is written with its own brackets, for example "<vector>" or "\"a.h\"". A resolved
   * file under the project directory is described by its PSI file, one outside by its name only,
   * and an unresolved one by text alone; the list is compared in order.
   */
  public void assertIncludes(@NotNull OCResolveConfiguration configuration, @NotNull OCFile file, IncludeDescription... expected) {
    file = setFileConfiguration(configuration, file);

    OCFile finalFile = file;
    ApplicationManager.getApplication().runReadAction(() -> {
      List<IncludeDescription> actual = new ArrayList<>();
      for (OCIncludeDirective each : finalFile.findIncludeDirectives()) {
        final boolean library = each.isAngleBrackets();
        final String pref = library ? "<" : "\"";
        final String suf = library ? ">" : "\"";
        final String importedText = pref + each.getReferenceText() + suf;

        final IncludeDescription desc;
        PsiFile importedFile = each.getIncludedFile();
        if (importedFile == null) {
          desc = new IncludeDescription(importedText);
        }
        else if (VfsUtilCore.isAncestor(myProjectFixture.getProjectDir(), importedFile.getVirtualFile(), false)) {
          desc = new IncludeDescription(importedText, importedFile);
        }
        else {
          desc = new IncludeDescription(importedText, importedFile.getName());
        }

        actual.add(desc);
      }

      UsefulTestCase.assertOrderedEquals("incorrect imports in configuration " + configuration.getDisplayName() + " for file " + finalFile.getName(), actual,
                                         expected);
    });
  }

  /**
   * Enables a clang-tidy inspection with the given checks and IDE settings taking precedence over
   * configuration files, and sets the project flag that ClangTidyAnnotator reads to run in unit
   * test mode.
   */
  public void enableClangTidy(@NotNull Project project, @NotNull String clangTidyChecks) {
    ClangTidyInspection inspection = new ClangTidyInspection();
    inspection.setClangTidyChecks(clangTidyChecks);
    inspection.setPreferClangTidyFilesOverIDESettings(false);
    getFixture().enableInspections(new InspectionProfileEntry[]{inspection});
    project.putUserData(ClangTidyAnnotator.RUN_IN_UNIT_TEST_MODE, true);
  }

  /**
   * Walks from the leaf at offset through the provider's parents, keeping the elements it accepts,
   * and reverses the list so the outermost crumb comes first; empty when there is no leaf or no
   * provider for the file's language.
   */
  @NotNull
  public List<Crumb> getBreadcrumbsAt(int offset) {
    PsiElement element = getFile().findElementAt(offset);
    if (element == null) return Collections.emptyList();

    Language language = element.getContainingFile().getLanguage();
    BreadcrumbsProvider provider = BreadcrumbsUtil.getInfoProvider(language);
    if (provider == null) return Collections.emptyList();

    List<Crumb> result = new ArrayList<>();
    while (element != null) {
      if (provider.acceptElement(element)) {
        result.add(new Crumb.Impl(provider, element));
      }
      element = provider.getParent(element);
    }
    return ContainerUtil.reverse(result);
  }

  /**
   * Expected entry for assertDefines; toString gives "resolved FOO=1" or "declared x", and
   * equality compares state, name and value.
   */
  public static class DefineDescription {
    enum State {declared, resolved, not_resolved}

    final String name;
    final State state;
    final String value;

    public DefineDescription(String name, State state, String value) {
      this.name = name;
      this.state = state;
      this.value = value;
    }

    @Override
    public String toString() {
      return state + " " + name + (value != null ? "=" + value : "");
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      DefineDescription that = (DefineDescription)o;

      if (state != that.state) return false;
      if (name != null ? !name.equals(that.name) : that.name != null) return false;
      if (value != null ? !value.equals(that.value) : that.value != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = name != null ? name.hashCode() : 0;
      result = 31 * result + state.hashCode();
      result = 31 * result + (value != null ? value.hashCode() : 0);
      return result;
    }
  }

  /**
   * Snapshot of a completion lookup; null prefix and elements mean no lookup appeared. Equality
   * uses the prefix and the sorted lookup strings, not the elements themselves.
   */
  public static class CompletionResult {
    private final String myPrefix;
    private final List<LookupElement> myElements;

    public CompletionResult(String prefix, List<LookupElement> elements) {
      myPrefix = prefix;
      myElements = elements;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      CompletionResult other = (CompletionResult)o;
      return Objects.equals(myPrefix, other.myPrefix) && Comparing.equal(getItems(), other.getItems());
    }

    @Override
    public int hashCode() {
      int result = Objects.hashCode(myPrefix);
      result = 31 * result + Objects.hashCode(getItems());
      return result;
    }

    @Override
    public String toString() {
      return "CompletionResult{" +
             "myPrefix='" +
             myPrefix +
             '\'' +
             ", myElements=" +
             getItems() +
             '}';
    }

    public List<String> getItems() {
      return getItemImpl(element -> element.getLookupString());
    }

    /**
     * Elements for which the filter returns false are left out; sorting is optional here, unlike
     * the no-argument getItems.
     */
    public List<String> getItems(boolean sorted, @Nullable Function<? super LookupElement, Boolean> filter) {
      return getItemImpl(element -> {
        if (filter != null && !filter.fun(element)) {
          return null;
        }
        return element.getLookupString();
      }, sorted);
    }

    public List<String> getFullRenderedItems() {
      return getFullRenderedItems(true, null);
    }

    /**
     * Each element is rendered as item text, then tail text, then ":" and type text when present,
     * for example "foo", "(int x)" and "void" give "foo(int x):void".
     */
    public List<String> getFullRenderedItems(boolean sorted, @Nullable Function<? super LookupElement, Boolean> filter) {
      return getItemImpl(element -> {
        if (filter != null && !filter.fun(element)) {
          return null;
        }
        LookupElementPresentation presentation =
          LookupElementPresentation.renderElement(element);

        StringBuilder buffer = new StringBuilder();
        if (presentation.getItemText() != null) {
          buffer.append(presentation.getItemText());
        }

        if (presentation.getTailText() != null) {
          buffer.append(presentation.getTailText());
        }

        if (presentation.getTypeText() != null) {
          buffer.append(":").append(presentation.getTypeText());
        }

        return buffer.toString();
      }, sorted);
    }

    /**
     * Sorted by rendered item text; null when no lookup appeared.
     */
    public List<LookupElementPresentation> getRenderedElementPresentations() {
      if (myElements == null) {
        return null;
      }
      return myElements.stream()
        .map(element -> LookupElementPresentation.renderElement(element))
        .sorted(Comparator.comparing(LookupElementPresentation::getItemText))
        .collect(Collectors.toList());
    }

    @NotNull
    public List<LookupElement> getElements() {
      return Collections.unmodifiableList(myElements);
    }

    /**
     * Returns the quick navigation text for the element's language, taken from the lookup
     * element's PSI element.
     */
    private static String renderDocumentation(LookupElement lookupElement) {
      PsiElement element = lookupElement.getPsiElement();
      return LanguageDocumentation.INSTANCE.forLanguage(element.getLanguage()).getQuickNavigateInfo(element, element);
    }

    /**
     * Null when no lookup appeared; nulls returned by map are skipped, and the rest are sorted as
     * strings when sorted is true.
     */
    @Nullable
    private List<String> getItemImpl(Function<LookupElement, @Nullable String> map, boolean sorted) {
      if (myElements == null) {
        return null;
      }

      List<String> answer = new ArrayList<>();
      for (LookupElement element : myElements) {
        String mapped = map.fun(element);
        if (mapped != null) {
          answer.add(mapped);
        }
      }
      if (sorted) {
        Collections.sort(answer);
      }
      return answer;
    }

    @Nullable
    private List<String> getItemImpl(Function<LookupElement, String> map) {
      return getItemImpl(map, true);
    }
  }

  /**
   * Expected result of applying one import item: a name "title @ location" and the resulting file
   * text, kept with and without whitespace.
   */
  public static class AutoImportChoice {
    public static final String ANY_RESULT = "<any_auto_import_choice>";

    @NotNull
    protected final String name;
    @NotNull
    protected final String resultWithFormatting;
    @NotNull
    protected final String resultWithoutFormatting;

    private final boolean checkWithFormat;

    public AutoImportChoice(@NotNull String name, @NotNull String result) {
      this(name, result, false);
    }

    public AutoImportChoice(@NotNull String name, @NotNull String result, boolean checkWithFormat) {
      this.name = name;
      this.resultWithFormatting = result;
      this.resultWithoutFormatting = removeFormatting(result);
      this.checkWithFormat = checkWithFormat;
    }

    @Override
    public String toString() {
      return name + ":\n" + resultWithFormatting;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      AutoImportChoice anImport = (AutoImportChoice)o;

      if (!name.equals(anImport.name)) return false;
      // The wildcard is compared by identity, so only the ANY_RESULT constant itself matches any
      // text, not an equal string built elsewhere.
      if (resultWithFormatting == ANY_RESULT || anImport.resultWithFormatting == ANY_RESULT) return true;
      // When either side asks for formatting the raw texts must match; otherwise
      // whitespace-stripped texts are compared.
      if (checkWithFormat || anImport.checkWithFormat) {
        return resultWithFormatting.equals(anImport.resultWithFormatting);
      }
      return resultWithoutFormatting.equals(anImport.resultWithoutFormatting);
    }

    @Override
    public int hashCode() {
      // Equality has wildcards, so no consistent hash exists; instances are only compared in
      // lists, never put in hash collections.
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Expected quick fix with its fix and popup titles and its ordered choices; either title may be
   * the ANY_TITLE wildcard.
   */
  public static class AutoImportFix {
    public static final String ANY_TITLE = "<any_auto_import_title>";

    @NotNull
    String fixTitle;
    @NotNull
    String popupTitle;
    @NotNull
    List<AutoImportChoice> choices;

    public AutoImportFix(@NotNull String fixTitle, @NotNull String popupTitle, AutoImportChoice @NotNull ... choices) {
      this(fixTitle, popupTitle, Arrays.asList(choices));
    }

    public AutoImportFix(@NotNull String fixTitle, @NotNull String popupTitle, @NotNull List<AutoImportChoice> choices) {
      this.fixTitle = fixTitle;
      this.popupTitle = popupTitle;
      this.choices = choices;
    }

    @Override
    public String toString() {
      return fixTitle + "\n" +
             popupTitle + ":\n" +
             "------\n" +
             StringUtil.join(choices, "\n------\n") +
             "\n===================";
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      AutoImportFix fix = (AutoImportFix)o;
      // Titles are skipped when either side holds the ANY_TITLE constant, again by identity;
      // choices are compared element by element through AutoImportChoice.equals.
      if (fixTitle != ANY_TITLE && fix.fixTitle != ANY_TITLE && !fixTitle.equals(fix.fixTitle)) return false;
      if (popupTitle != ANY_TITLE && fix.popupTitle != ANY_TITLE && !popupTitle.equals(fix.popupTitle)) return false;
      if (!choices.equals(fix.choices)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Gutter icon and tooltip, compared by icon equality and tooltip text; toString adds the icon's
   * identity hash so failure messages can tell apart icons that print alike.
   */
  public static class GutterInfo {
    @NotNull
    public final Icon icon;
    @NotNull
    public final String tooltip;

    public GutterInfo(@NotNull Icon icon, @NotNull String tooltip) {
      this.icon = icon;
      this.tooltip = tooltip;
    }

    public GutterInfo(@NotNull GutterMark mark) {
      this.icon = mark.getIcon();
      this.tooltip = mark.getTooltipText();
    }

    @Override
    public String toString() {
      return "GutterInfo{" +
             "tooltip='" + tooltip + '\'' +
             "icon='" + icon + "'@" + System.identityHashCode(icon) +
             '}';
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      GutterInfo info = (GutterInfo)o;

      if (!icon.equals(info.icon)) return false;
      if (!tooltip.equals(info.tooltip)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = icon.hashCode();
      result = 31 * result + tooltip.hashCode();
      return result;
    }
  }

  /**
   * Called through prepareVirtualFile for each file the fixture configures or prepares, before the
   * inner fixture's own preparation.
   */
  public interface FileTracker {
    void onCreated(@NotNull VirtualFile file);
  }
}
