// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.components;

import com.google.common.collect.Maps;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Services named in plugin.xml (applicationService / projectService); a class that plugin.xml doesn't name is
 * the host's own and is created itself. One instance per application or project.
 */
public class ServiceManager {
  private static final Map<Class<?>, Object> ourApplicationServices = Maps.newHashMap();

  @NotNull
  public static synchronized <T> T getService(@NotNull Class<T> serviceClass) {
    return getService(ourApplicationServices, "applicationService", serviceClass, null);
  }

  @NotNull
  public static <T> T getService(@NotNull Project project, @NotNull Class<T> serviceClass) {
    synchronized (project) {
      return getService(project.getServices(), "projectService", serviceClass, project);
    }
  }

  @NotNull
  private static <T> T getService(@NotNull Map<Class<?>, Object> services, @NotNull String kind,
                                  @NotNull Class<T> serviceClass, @Nullable Project project) {
    Object service = services.get(serviceClass);
    if (service == null) {
      String implementation = Extensions.findServiceImplementation(kind, serviceClass);
      // A class that no plugin.xml names is built here from its own constructor, while the
      // IntelliJ Platform gives null for a service that has no registration.
      Class<?> implementationClass = implementation != null ? Extensions.loadClass(implementation) : serviceClass;
      try {
        service = project != null && hasProjectConstructor(implementationClass)
                  ? implementationClass.getDeclaredConstructor(Project.class).newInstance(project)
                  : implementationClass.getDeclaredConstructor().newInstance();
      }
      catch (Exception e) {
        throw new IllegalStateException("Can't create service " + implementationClass.getName(), e);
      }
      services.put(serviceClass, service);
    }
    return serviceClass.cast(service);
  }

  private static boolean hasProjectConstructor(@NotNull Class<?> c) {
    try {
      c.getDeclaredConstructor(Project.class);
      return true;
    }
    catch (NoSuchMethodException e) {
      return false;
    }
  }
}
