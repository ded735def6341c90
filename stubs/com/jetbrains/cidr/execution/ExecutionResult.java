// Stand-in for the IDE's execution result: a future of what a build or run gives.
package com.jetbrains.cidr.execution;

import java.util.concurrent.CompletableFuture;

public class ExecutionResult<T> extends CompletableFuture<T> {
}
