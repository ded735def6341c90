// Stand-in for the IDE's language standards of C and C++.
package com.jetbrains.cidr.lang;

public enum OCLanguageStandard {
  C89, C99, C11, C17, C23, CPP98, CPP03, CPP11, CPP14, CPP17, CPP20, CPP23
}
