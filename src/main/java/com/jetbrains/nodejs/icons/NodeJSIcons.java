/*
 * Icons of the Node.js plug-in, loaded once from resources.
 */
package com.jetbrains.nodejs.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NodeJSIcons {
  private NodeJSIcons() {}

  /**
   * Loaded at class initialization from nodejs.png next to this class in the classpath.
   */
  public static final Icon NODE_JS_ICON = new ImageIcon(NodeJSIcons.class.getResource("nodejs.png"));
}
