// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
