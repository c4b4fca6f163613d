// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.util.xmlb;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;

public class XmlSerializerUtil {
  /**
   * Copies the instance fields of from onto to.
   */
  public static <T> void copyBean(@NotNull T from, @NotNull T to) {
    // Copies every non-static field, even private ones; the IDE copies only serialized properties.
    for (Class<?> c = from.getClass(); c != null; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        if (Modifier.isStatic(field.getModifiers())) continue;
        field.setAccessible(true);
        try {
          field.set(to, field.get(from));
        }
        catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
      }
    }
  }
}
