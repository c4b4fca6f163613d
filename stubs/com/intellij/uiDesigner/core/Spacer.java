// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}
