// Stand-in for the IDE's C-family PSI file: the platform's plain file with the kind its name implies; no parse tree.
package com.jetbrains.cidr.lang.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Key;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.jetbrains.cidr.lang.CLanguageKind;
import com.jetbrains.cidr.lang.OCFileType;
import com.jetbrains.cidr.lang.OCLanguageKind;
import com.jetbrains.cidr.lang.OCLanguageUtils;
import com.jetbrains.cidr.lang.psi.visitors.OCRecursiveVisitor;
import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.List;

public class OCFile extends PsiFileImpl implements OCPsiFile, OCElement {
  public enum UnusedChecksMode {ENABLED, DISABLED}

  public static final Key<UnusedChecksMode> UNUSED_CHECKS = Key.create("OCFile.UNUSED_CHECKS");
  public static final Key<UnusedChecksMode> UNUSED_EXPRESSION_CHECKS = Key.create("OCFile.UNUSED_EXPRESSION_CHECKS");
  public static final Key<UnusedChecksMode> DFA_UNUSED_CHECKS = Key.create("OCFile.DFA_UNUSED_CHECKS");
  public static final Key<Boolean> DFA_UNREACHABLE_CODE = Key.create("OCFile.DFA_UNREACHABLE_CODE");

  public OCFile(@NotNull FileViewProvider viewProvider) {
    super(viewProvider);
  }

  @NotNull
  @Override
  public OCFile getOCFile() {
    return this;
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return OCLanguageUtils.getConfigLanguage();
  }

  @NotNull
  @Override
  public FileType getFileType() {
    return OCFileType.INSTANCE;
  }

  @NotNull
  public OCLanguageKind getKind() {
    return CLanguageKind.forFileName(getName());
  }

  @NotNull
  public List<OCIncludeDirective> findIncludeDirectives() {
    return Collections.emptyList();
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof OCRecursiveVisitor) {
      ((OCRecursiveVisitor)visitor).visitOCElement(this);
    }
    else {
      super.accept(visitor);
    }
  }
}
