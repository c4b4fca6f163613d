// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.util;

import javax.swing.Icon;

public interface Iconable {
  Icon getIcon(@IconFlags int flags);

  @interface IconFlags {
  }
}
