// Stand-in for the host platform's FindUsagesHandler: searches its element; finding usages is the engine's, so none come.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FindUsagesHandler {
  private final PsiElement myElement;

  protected FindUsagesHandler(@NotNull PsiElement element) {
    myElement = element;
  }

  public PsiElement @NotNull [] getPrimaryElements() {
    return new PsiElement[]{myElement};
  }

  public PsiElement @NotNull [] getSecondaryElements() {
    return new PsiElement[0];
  }

  @NotNull
  public FindUsagesOptions getFindUsagesOptions() {
    return getFindUsagesOptions(null);
  }

  @NotNull
  public FindUsagesOptions getFindUsagesOptions(@Nullable Object dataContext) {
    return new FindUsagesOptions();
  }

  /**
   * Reports no usages and returns true at once; the platform's handler searches references and
   * feeds each to the processor.
   */
  public boolean processElementUsages(@NotNull PsiElement element, @NotNull Processor<? super UsageInfo> processor,
                                      @NotNull FindUsagesOptions options) {
    return true;
  }
}
