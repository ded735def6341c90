// Working replacement for the platform's Disposer: a tree of disposables, children disposed first.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = new IdentityHashMap<>();
  private static final Map<Disposable, Disposable> ourParents = new IdentityHashMap<>();
  private static final Set<Disposable> ourDisposed = Collections.newSetFromMap(new WeakHashMap<>());

  @NotNull
  public static Disposable newDisposable() {
    // A new object each time (a lambda without captures may be one shared instance, disposed only once).
    return new Disposable() {
      @Override
      public void dispose() {
      }
    };
  }

  public static synchronized void register(@NotNull Disposable parent, @NotNull Disposable child) {
    // The parent is not checked in this stub, so a parent that is already disposed still takes the
    // child, which is then never disposed through it; the platform throws instead.
    Disposable old = ourParents.put(child, parent);
    if (old != null) {
      ourChildren.get(old).remove(child);
    }
    ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
    ourDisposed.remove(child);
  }

  public static void dispose(@NotNull Disposable disposable) {
    List<Disposable> children;
    synchronized (Disposer.class) {
      if (!ourDisposed.add(disposable)) return;
      children = ourChildren.remove(disposable);
      Disposable parent = ourParents.remove(disposable);
      if (parent != null && ourChildren.containsKey(parent)) {
        ourChildren.get(parent).remove(disposable);
      }
    }
    if (children != null) {
      for (int i = children.size() - 1; i >= 0; i--) {
        dispose(children.get(i));
      }
    }
    disposable.dispose();
  }
}
