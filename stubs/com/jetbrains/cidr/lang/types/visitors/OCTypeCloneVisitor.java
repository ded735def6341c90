// Stand-in for the IDE's type clone visitor: each kind of type is handed to its visit method, which copies it as is.
package com.jetbrains.cidr.lang.types.visitors;

import com.jetbrains.cidr.lang.types.OCReferenceType;
import com.jetbrains.cidr.lang.types.OCType;
import org.jetbrains.annotations.NotNull;

public class OCTypeCloneVisitor {
  public OCTypeCloneVisitor(boolean deep) {
  }

  @NotNull
  public static OCType cloneType(@NotNull OCType type, @NotNull OCTypeCloneVisitor visitor) {
    return type.accept(visitor);
  }

  /**
   * Same instance; the IDE builds a copy.
   */
  @NotNull
  public OCType visitReferenceType(@NotNull OCReferenceType type) {
    return type;
  }

  protected boolean isConstCopy(@NotNull OCType type) {
    return type.isConst();
  }

  protected boolean isVolatileCopy(@NotNull OCType type) {
    return type.isVolatile();
  }
}
