// Working replacement for the platform's MessageBus: publishers call subscribers at once.
package com.intellij.util.messages;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBus {
  private final List<Object[]> mySubscribers = new CopyOnWriteArrayList<>();

  @NotNull
  public MessageBusConnection connect() {
    return new MessageBusConnection(this);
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
    return listenerClass.cast(Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, (proxy, method, args) -> {
      // A throwing handler stops delivery here; the platform still calls the rest before
      // rethrowing.
      for (Object[] each : mySubscribers) {
        try {
          if (each[1] == topic) method.invoke(each[2], args);
        }
        catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
      return null;
    }));
  }
}
