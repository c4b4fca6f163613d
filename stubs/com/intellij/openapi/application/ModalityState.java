// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public class ModalityState {
  private static final ModalityState ANY = new ModalityState();

  @NotNull
  public static ModalityState any() {
    return ANY;
  }
}
