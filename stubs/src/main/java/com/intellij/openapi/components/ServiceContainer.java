// Stand-in for the host platform: creates the services of the application or of a project on first use.
package com.intellij.openapi.components;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ServiceContainer extends UserDataHolderBase implements ComponentManager {
  private final ExtensionPointName<Object> myServiceEP;
  private final ExtensionPointName<Object> myComponentEP;
  private final Class<?> myOwnerType;
  private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<>();
  private final Map<Class<?>, Boolean> myCreating = new ConcurrentHashMap<>();
  protected volatile boolean myDisposed;

  /**
   * @param componentSection "application-components" / "project-components" / "module-components": the old-style
   *                         components of that plugin.xml section are found like services
   */
  protected ServiceContainer(@NotNull String serviceEP, @NotNull String componentSection, @NotNull Class<?> ownerType) {
    myServiceEP = ExtensionPointName.create(serviceEP);
    myComponentEP = ExtensionPointName.create(componentSection);
    myOwnerType = ownerType;
  }

  /** The service: the registered implementation of the interface, or, for a class not registered, the class itself. */
  @NotNull
  @Override
  public <T> T getService(@NotNull Class<T> serviceClass) {
    // Unlike this stub, the platform gives null for a class that is neither registered nor
    // annotated @Service, instead of creating it.
    Object service = myServices.get(serviceClass);
    if (service == null) {
      synchronized (this) {
        service = myServices.get(serviceClass);
        if (service == null) {
          if (myCreating.put(serviceClass, Boolean.TRUE) != null) {
            throw new IllegalStateException("Cyclic service initialization: " + serviceClass.getName());
          }
          try {
            service = create(serviceClass);
          }
          finally {
            myCreating.remove(serviceClass);
          }
          myServices.put(serviceClass, service);
        }
      }
    }
    return serviceClass.cast(service);
  }

  /** The services and components created so far. */
  @NotNull
  public List<Object> createdServices() {
    return new ArrayList<>(myServices.values());
  }

  @NotNull
  private Object create(@NotNull Class<?> serviceClass) {
    String implementation = null;
    List<ExtensionBean> beans = new ArrayList<>(myServiceEP.getBeans());
    beans.addAll(myComponentEP.getBeans());
    for (ExtensionBean bean : beans) {
      String serviceInterface = bean.getAttribute("serviceInterface");
      String serviceImplementation = bean.getAttribute("serviceImplementation");
      if (serviceClass.getName().equals(serviceInterface != null ? serviceInterface : serviceImplementation)) {
        String headless = bean.getAttribute("headlessImplementation");
        // Here a non-empty headlessImplementation is chosen even outside a headless run, whereas
        // the platform uses it only when running headless and serviceImplementation otherwise.
        implementation = headless != null && !headless.isEmpty() ? headless : serviceImplementation;
        break;
      }
    }
    try {
      Class<?> implClass = implementation == null ? serviceClass : Class.forName(implementation, true, ServiceContainer.class.getClassLoader());
      if (implClass.isInterface() || java.lang.reflect.Modifier.isAbstract(implClass.getModifiers())) {
        throw new IllegalStateException("No implementation registered for service " + serviceClass.getName());
      }
      Object service = instantiate(implClass);
      if (service instanceof BaseComponent) ((BaseComponent)service).initComponent();
      if (service instanceof PersistentStateComponent) {
        PersistentStateComponent<?> component = (PersistentStateComponent<?>)service;
        if (!StoredState.load(component, this)) component.noStateLoaded();
        component.initializeComponent();
      }
      return service;
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create service " + serviceClass.getName() + ": " + e, e);
    }
  }

  @NotNull
  private Object instantiate(@NotNull Class<?> implClass) throws ReflectiveOperationException {
    Constructor<?> best = null;
    for (Constructor<?> constructor : implClass.getDeclaredConstructors()) {
      if (!acceptable(constructor)) continue;
      if (best == null || constructor.getParameterCount() > best.getParameterCount()) best = constructor;
    }
    if (best == null) {
      try {
        return ExtensionBean.createInstance(implClass);
      }
      catch (NoSuchMethodException e) {
        throw new NoSuchMethodException("No usable constructor of service " + implClass.getName());
      }
    }
    best.setAccessible(true);
    Class<?>[] types = best.getParameterTypes();
    Object[] args = new Object[types.length];
    for (int i = 0; i < types.length; i++) args[i] = argument(types[i]);
    return best.newInstance(args);
  }

  private boolean acceptable(@NotNull Constructor<?> constructor) {
    for (Class<?> type : constructor.getParameterTypes()) {
      if (argument(type) == null) return false;
    }
    return true;
  }

  @Nullable
  private Object argument(@NotNull Class<?> type) {
    if (type.isInstance(this) && type.isAssignableFrom(myOwnerType)) return this;
    // Each service taking a scope gets a fresh one that dispose never cancels, whereas the
    // platform cancels a service's scope when its container is disposed.
    if (type.getName().equals("kotlinx.coroutines.CoroutineScope")) return CoroutineScopes.create();
    if (type == MessageBus.class) return getMessageBus();
    // the host's edition check, injected into the services that verify their license
    if (type.getName().equals("com.intellij.ultimate.UltimateVerifier")) return new com.intellij.ultimate.UltimateVerifier();
    return null;
  }

  /** Creates the old-style components of the section (as the host does when the application, a project or a module starts). */
  @NotNull
  public List<Object> createComponents() {
    List<Object> result = new ArrayList<>();
    for (ExtensionBean bean : myComponentEP.getBeans()) {
      try {
        Class<?> anInterface = Class.forName(bean.getAttribute("interface-class"), true, ServiceContainer.class.getClassLoader());
        result.add(getService(anInterface));
      }
      catch (ClassNotFoundException | RuntimeException | LinkageError e) {
        Logger.getInstance(ServiceContainer.class).error("Cannot create component " + bean.getAttribute("implementation-class") + ": " + e);
      }
    }
    return result;
  }

  @Override
  public boolean isDisposed() {
    return myDisposed;
  }

  @Override
  public void dispose() {
    myDisposed = true;
    for (Object service : myServices.values()) {
      if (service instanceof BaseComponent) {
        try {
          ((BaseComponent)service).disposeComponent();
        }
        catch (RuntimeException ignored) {
        }
      }
    }
    for (Object service : myServices.values()) {
      if (service instanceof com.intellij.openapi.Disposable) {
        try {
          ((com.intellij.openapi.Disposable)service).dispose();
        }
        catch (RuntimeException ignored) {
        }
      }
    }
    myServices.clear();
  }

  /** A coroutine scope for services that take one (created reflectively: kotlinx-coroutines is on the class path). */
  private static final class CoroutineScopes {
    @Nullable
    static Object create() {
      try {
        Class<?> scopeKt = Class.forName("kotlinx.coroutines.CoroutineScopeKt");
        Class<?> context = Class.forName("kotlin.coroutines.CoroutineContext");
        Class<?> supervisor = Class.forName("kotlinx.coroutines.SupervisorKt");
        Object job = supervisor.getMethod("SupervisorJob", Class.forName("kotlinx.coroutines.Job")).invoke(null, (Object)null);
        return scopeKt.getMethod("CoroutineScope", context).invoke(null, job);
      }
      catch (ReflectiveOperationException | LinkageError e) {
        return null;
      }
    }
  }
}
