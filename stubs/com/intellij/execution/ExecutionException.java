// Stand-in for the host platform's ExecutionException.
package com.intellij.execution;

public class ExecutionException extends Exception {
}
