// Stand-in for the IDE's type that names a symbol: keeps the reference and the flags it was built with.
package com.jetbrains.cidr.lang.types;

import com.jetbrains.cidr.lang.symbols.OCSymbolReference;
import com.jetbrains.cidr.lang.types.visitors.OCTypeCloneVisitor;
import org.jetbrains.annotations.NotNull;

public final class OCReferenceType extends OCType {
  public enum Nullability {UNSPECIFIED}

  private final OCSymbolReference myReference;
  private final boolean myFunctionParameterType;
  private final boolean myKindof;
  private final Nullability myNullability;

  OCReferenceType(@NotNull OCSymbolReference reference, boolean isConst, boolean isVolatile, boolean functionParameterType,
                  boolean kindof, @NotNull Nullability nullability) {
    super(isConst, isVolatile);
    myReference = reference;
    myFunctionParameterType = functionParameterType;
    myKindof = kindof;
    myNullability = nullability;
  }

  @NotNull
  public OCSymbolReference getReference() {
    return myReference;
  }

  public boolean isFunctionParameterType() {
    return myFunctionParameterType;
  }

  public boolean isKindof() {
    return myKindof;
  }

  @NotNull
  public Nullability getNullability() {
    return myNullability;
  }

  @NotNull
  @Override
  public OCType accept(@NotNull OCTypeCloneVisitor visitor) {
    // The stub visitor returns this object itself, so a clone here shares the instance instead of
    // copying it as the IDE's does.
    return visitor.visitReferenceType(this);
  }
}
