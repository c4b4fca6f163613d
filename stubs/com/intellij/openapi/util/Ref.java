// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.util;

public class Ref<T> {
  private T myValue;

  public Ref(T value) {
    myValue = value;
  }

  public static <T> Ref<T> create(T value) {
    return new Ref<T>(value);
  }

  public T get() {
    return myValue;
  }

  public void set(T value) {
    myValue = value;
  }
}
