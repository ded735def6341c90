// Stand-in for the IDE's reference type builder: collects the given reference and flags into an OCReferenceType.
package com.jetbrains.cidr.lang.types;

import com.jetbrains.cidr.lang.symbols.OCSymbolReference;
import org.jetbrains.annotations.NotNull;

public final class OCReferenceTypeBuilder {
  private final OCSymbolReference myReference;
  private boolean myConst;
  private boolean myVolatile;
  private boolean myFunctionParameterType;
  private boolean myKindof;
  private OCReferenceType.Nullability myNullability = OCReferenceType.Nullability.UNSPECIFIED;

  public OCReferenceTypeBuilder(@NotNull OCSymbolReference reference) {
    myReference = reference;
  }

  // These types carry no protocols, template substitution or ARC qualifier, so there is nothing to copy.
  public void setProtocolSubstitutionARCFromType(@NotNull OCReferenceType type) {
  }

  public void setConstVolatile(boolean isConst, boolean isVolatile) {
    myConst = isConst;
    myVolatile = isVolatile;
  }

  public void setFunctionParameterType(boolean functionParameterType) {
    myFunctionParameterType = functionParameterType;
  }

  public void setIsKindof(boolean kindof) {
    myKindof = kindof;
  }

  public void setNullability(@NotNull OCReferenceType.Nullability nullability) {
    myNullability = nullability;
  }

  @NotNull
  public OCReferenceType build() {
    return new OCReferenceType(myReference, myConst, myVolatile, myFunctionParameterType, myKindof, myNullability);
  }
}
