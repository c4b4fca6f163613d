// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.fileChooser;

public class FileTypeDescriptor extends FileChooserDescriptor {
  /**
   * The title and extensions are ignored here; the platform filters the chooser by these
   * extensions.
   */
  public FileTypeDescriptor(String title, String... extensions) {
    super(true, false);
  }
}
