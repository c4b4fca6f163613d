/*
 * Per-project setting holding one node path string, persisted in the project file under
 * NodeJSSettings as the node-path attribute and defaulting to an empty string. getState hands out
 * the instance itself, and loadState copies a loaded bean's properties onto it.
 */
package com.jetbrains.nodejs;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ComparatorUtil;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Attribute;

@State(name = "NodeJSSettings", storages = @Storage(file = "$PROJECT_FILE$"))
public class NodeJSSupportSettings implements PersistentStateComponent<NodeJSSupportSettings> {

  private String myNodePath = "";

  public static NodeJSSupportSettings getInstance(Project project) {
    return ServiceManager.getService(project, NodeJSSupportSettings.class);
  }

  @Attribute("node-path")
  public String getNodePath() {
    return myNodePath;
  }

  public void setNodePath(String nodePath) {
    // The null-safe comparison means the field is assigned only when the value actually changes;
    // null is accepted and stored.
    if (!ComparatorUtil.equalsNullable(myNodePath, nodePath)) {
      myNodePath = nodePath;
    }
  }

  @Override
  public NodeJSSupportSettings getState() {
    return this;
  }

  @Override
  public void loadState(NodeJSSupportSettings state) {
    XmlSerializerUtil.copyBean(state, this);
  }
}
