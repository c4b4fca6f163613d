// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.fileChooser;

import org.jetbrains.annotations.NotNull;

public class FileChooserDescriptorFactory {
  @NotNull
  public static FileChooserDescriptor createSingleFileNoJarsDescriptor() {
    return new FileChooserDescriptor(true, false);
  }

  @NotNull
  public static FileChooserDescriptor createSingleFolderDescriptor() {
    return new FileChooserDescriptor(false, true);
  }
}
