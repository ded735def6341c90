// Working replacement for the platform's MessageBus: subscribers kept per topic; publishers call them at once.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBus {
  private final List<Object[]> mySubscribers = new CopyOnWriteArrayList<>();

  @NotNull
  public MessageBusConnection connect() {
    return new MessageBusConnection(this);
  }

  @NotNull
  public MessageBusConnection connect(@NotNull Disposable parentDisposable) {
    MessageBusConnection connection = connect();
    Disposer.register(parentDisposable, connection);
    return connection;
  }

  void subscribe(@NotNull MessageBusConnection connection, @NotNull Topic<?> topic, @NotNull Object handler) {
    mySubscribers.add(new Object[]{connection, topic, handler});
  }

  void disconnect(@NotNull MessageBusConnection connection) {
    mySubscribers.removeIf(each -> each[0] == connection);
  }

  @NotNull
  public <L> L syncPublisher(@NotNull Topic<L> topic) {
    Class<L> listenerClass = topic.getListenerClass();
    Object proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, (p, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        return method.getName().equals("equals") ? p == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(p) : topic.toString();
      }
      List<Object> handlers = new ArrayList<>();
      for (Object[] each : mySubscribers) {
        if (each[1] == topic) handlers.add(each[2]);
      }
      for (Object each : handlers) {
        try {
          method.invoke(each, args);
        }
        catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
      return null;
    });
    return listenerClass.cast(proxy);
  }
}
