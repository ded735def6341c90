// Stand-in for the platform's MessageBusConnection.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

public class MessageBusConnection implements Disposable {
  private final MessageBus myBus;

  MessageBusConnection(@NotNull MessageBus bus) {
    myBus = bus;
  }

  public <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler) {
    myBus.subscribe(this, topic, handler);
  }

  public void disconnect() {
    myBus.disconnect(this);
  }

  @Override
  public void dispose() {
    disconnect();
  }
}
