// Stand-in for the host platform's ProcessOutputTypes: the keys naming a process's output streams.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessOutputTypes {
  Key<Object> SYSTEM = Key.create("system");
  Key<Object> STDOUT = Key.create("stdout");
  Key<Object> STDERR = Key.create("stderr");
}
