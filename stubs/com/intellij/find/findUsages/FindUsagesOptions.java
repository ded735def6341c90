// Stand-in for the host platform's FindUsagesOptions: plain search options.
package com.intellij.find.findUsages;

public class FindUsagesOptions {
}
