// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.Disposable;

import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class FileChooserFactory {
  private static final FileChooserFactory INSTANCE = new FileChooserFactory();

  @NotNull
  public static FileChooserFactory getInstance() {
    return INSTANCE;
  }

  /**
   * The stand-in offers no completion popup: the field is left as it is.
   */
  public void installFileCompletion(@NotNull JTextField field, @NotNull FileChooserDescriptor descriptor, boolean showHidden,
                                    Disposable parent) {
  }
}
