// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public class ProcessOutputTypes {
  public static final Key STDOUT = new Key("stdout");
  public static final Key STDERR = new Key("stderr");
  public static final Key SYSTEM = new Key("system");
}
