// Stand-in for the IDE's change-signature processor: only its conflict-check switch (project user data).
package com.jetbrains.cidr.lang.refactoring.changeSignature;

import com.intellij.openapi.util.Key;

public final class OCChangeSignatureProcessor {
  public static final Key<Boolean> CHECK_CONFLICTS = Key.create("OCChangeSignatureProcessor.CHECK_CONFLICTS");
}
