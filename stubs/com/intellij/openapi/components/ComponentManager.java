// Working replacement for the platform's ComponentManager: keeps services, makes concrete ones on demand.
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentManager extends UserDataHolderBase implements Disposable {
  private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<>();
  private final Map<Class<?>, Class<?>> myImplementations = new ConcurrentHashMap<>();
  private final MessageBus myMessageBus = new MessageBus();

  @Nullable
  public <T> T getComponent(@NotNull Class<T> componentClass) {
    return getService(componentClass);
  }

  /**
   * Makes any concrete class on demand, preferring a constructor taking this manager; the platform
   * returns only declared services and null otherwise.
   */
  @Nullable
  public <T> T getService(@NotNull Class<T> serviceClass) {
    Object result = myServices.get(serviceClass);
    if (result == null) {
      Object created = instantiate(myImplementations.getOrDefault(serviceClass, serviceClass));
      if (created == null) return null;
      result = myServices.putIfAbsent(serviceClass, created);
      if (result == null) result = created;
    }
    return serviceClass.cast(result);
  }

  public <T> void registerComponentInstance(@NotNull Class<T> componentClass, @NotNull T instance) {
    myServices.put(componentClass, instance);
  }

  public <T> void registerComponentImplementation(@NotNull Class<T> componentClass, @NotNull Class<? extends T> implementation) {
    myImplementations.put(componentClass, implementation);
    myServices.remove(componentClass);
  }

  @Nullable
  private Object instantiate(@NotNull Class<?> aClass) {
    if (aClass.isInterface() || Modifier.isAbstract(aClass.getModifiers())) return null;
    try {
      for (Constructor<?> each : aClass.getDeclaredConstructors()) {
        each.setAccessible(true);
        if (each.getParameterCount() == 1 && each.getParameterTypes()[0].isInstance(this)) return each.newInstance(this);
      }
      Constructor<?> noArg = aClass.getDeclaredConstructor();
      noArg.setAccessible(true);
      return noArg.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  @NotNull
  public MessageBus getMessageBus() {
    return myMessageBus;
  }

  @Override
  public void dispose() {
    List<Object> services = new ArrayList<>(myServices.values());
    myServices.clear();
    for (Object each : services) {
      if (each instanceof Disposable) Disposer.dispose((Disposable)each);
    }
  }
}
