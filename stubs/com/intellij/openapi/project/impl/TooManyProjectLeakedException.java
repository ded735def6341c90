// Stand-in for the platform's TooManyProjectLeakedException (never thrown here).
package com.intellij.openapi.project.impl;

public class TooManyProjectLeakedException extends RuntimeException {
}
