// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.lang.javascript.json;

import com.intellij.openapi.fileTypes.FileType;

public class JSONFileType extends FileType {
  public static final JSONFileType JSON = new JSONFileType();

  private JSONFileType() {
    super("JSON");
  }
}
