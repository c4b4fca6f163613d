package com.jetbrains.nodejs.debug;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A run configuration that a debugger can start: node listens for it on the host and port given here.
 */
public interface NodeJSDebuggableConfiguration extends RunConfiguration {
  String getHost();

  /**
   * The port node listens on for the debugger. Throws ExecutionException when no port can be
   * computed.
   */
  int computeDebugPort() throws ExecutionException;

  @NotNull
  NodeJSFileFinder createFileFinder();

  RunProfileState createState(@NotNull ExecutionEnvironment environment, int debugPort);

  /**
   * May return null; the caller names the class of the value it wants.
   */
  @Nullable
  Object getExternalParameters(@NotNull Class clazz);
}
