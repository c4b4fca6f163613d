// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.extensions;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.Array;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads every META-INF/plugin.xml on the class path: its extension points, its extensions (one instance each, made
 * with the no-arg constructor) and its service declarations.
 */
public class Extensions {
  private static final String HOST_NS = "com.intellij";
  private static ListMultimap<String, Element> ourExtensionElements;
  private static Map<String, String> ourDeclaredPoints;
  private static final Map<String, Object[]> ourInstances = Maps.newHashMap();

  @NotNull
  public static synchronized <T> T[] getExtensions(@NotNull ExtensionPointName<T> name) {
    load();
    String ep = name.getName();
    // Any name in the host's namespace passes even when no plugin.xml declares it, and gives an
    // empty array if nothing is registered for it, whereas the IntelliJ Platform throws for any
    // point that has not been declared.
    if (!ep.startsWith(HOST_NS + ".") && !ourDeclaredPoints.containsKey(ep)) {
      throw new IllegalArgumentException("Missing extension point: " + ep);
    }
    Object[] instances = ourInstances.get(ep);
    if (instances == null) {
      List<Object> list = Lists.newArrayList();
      Class<?> common = Object.class;
      // Extensions keep class-path and file order, because their order and id attributes are not
      // read here, while the IntelliJ Platform sorts extensions by those attributes.
      for (Element element : ourExtensionElements.get(ep)) {
        String className = element.getAttributeValue("implementation");
        if (className == null) className = element.getAttributeValue("instance");
        list.add(newInstance(className));
      }
      if (ourDeclaredPoints.containsKey(ep)) common = loadClass(ourDeclaredPoints.get(ep));
      else if (list.size() > 0) common = commonType(list);
      instances = list.toArray((Object[])Array.newInstance(common, list.size()));
      ourInstances.put(ep, instances);
    }
    //noinspection unchecked
    return (T[])instances;
  }

  /**
   * The elements of the extensions registered for an extension point, as plugin.xml writes them.
   */
  @NotNull
  private static synchronized List<Element> getExtensionElements(@NotNull String extensionPoint) {
    load();
    return Collections.unmodifiableList(ourExtensionElements.get(extensionPoint));
  }

  /**
   * The implementation class that plugin.xml names for a service of the given kind ("applicationService" or
   * "projectService"), or null.
   */
  @Nullable
  public static String findServiceImplementation(@NotNull String kind, @NotNull Class<?> serviceClass) {
    for (Element element : getExtensionElements(HOST_NS + "." + kind)) {
      if (serviceClass.getName().equals(element.getAttributeValue("serviceInterface")) ||
          serviceClass.getName().equals(element.getAttributeValue("serviceImplementation"))) {
        return element.getAttributeValue("serviceImplementation");
      }
    }
    return null;
  }

  @NotNull
  private static Object newInstance(@NotNull String className) {
    try {
      return loadClass(className).getDeclaredConstructor().newInstance();
    }
    catch (Exception e) {
      throw new IllegalStateException("Can't create " + className, e);
    }
  }

  @NotNull
  public static Class<?> loadClass(@NotNull String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException("Missing class " + className, e);
    }
  }

  private static Class<?> commonType(@NotNull List<Object> instances) {
    Class<?> type = instances.get(0).getClass();
    while (true) {
      boolean all = true;
      for (Object o : instances) all &= type.isInstance(o);
      if (all) return type;
      type = type.getSuperclass();
    }
  }

  private static void load() {
    if (ourExtensionElements != null) return;
    ourExtensionElements = ArrayListMultimap.create();
    ourDeclaredPoints = Maps.newHashMap();
    try {
      for (URL url : Collections.list(Extensions.class.getClassLoader().getResources("META-INF/plugin.xml"))) {
        Element root = new SAXBuilder().build(url).getRootElement();
        String id = root.getChildTextTrim("id");
        for (Element points : (List<Element>)root.getChildren("extensionPoints")) {
          for (Element point : (List<Element>)points.getChildren("extensionPoint")) {
            String qualifiedName = point.getAttributeValue("qualifiedName");
            ourDeclaredPoints.put(qualifiedName != null ? qualifiedName : id + "." + point.getAttributeValue("name"),
                                  point.getAttributeValue("interface"));
          }
        }
        for (Element extensions : (List<Element>)root.getChildren("extensions")) {
          String ns = extensions.getAttributeValue("defaultExtensionNs");
          for (Element extension : (List<Element>)extensions.getChildren()) {
            ourExtensionElements.put(ns + "." + extension.getName(), extension);
          }
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Can't read plugin.xml", e);
    }
  }
}
