// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Over java.util.logging: info is FINE, warn is WARNING, error is SEVERE.
 */
public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(@NotNull String name) {
    myLogger = java.util.logging.Logger.getLogger(name);
  }

  @NotNull
  public static Logger getInstance(@NotNull Class<?> c) {
    return new Logger(c.getName());
  }

  public void info(String message) {
    myLogger.fine(message);
  }

  public void info(String message, Throwable t) {
    myLogger.log(Level.FINE, message, t);
  }

  public void warn(String message) {
    myLogger.warning(message);
  }

  public void warn(Throwable t) {
    myLogger.log(Level.WARNING, t.getMessage(), t);
  }

  public void error(String message, Throwable t) {
    myLogger.log(Level.SEVERE, message, t);
  }
}
