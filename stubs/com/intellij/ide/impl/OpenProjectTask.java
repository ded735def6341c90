// Stand-in for the platform's OpenProjectTask: open options (none are used here).
package com.intellij.ide.impl;

public class OpenProjectTask {
}
