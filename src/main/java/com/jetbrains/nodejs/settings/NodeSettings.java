/*
 * Keeps the Node interpreter path as application state, persisted through getState and loadState.
 * When the stored path is empty, getInterpreterPath searches the PATH folders for node and returns
 * the first one found, or "" if none. getGlobalNodeModulesDir derives npm's global folder from
 * whichever path that yields.
 */
package com.jetbrains.nodejs.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Attribute;
import com.jetbrains.nodejs.util.EnvironmentVariableUtils;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Node interpreter, stored in the application's settings under "interpreter-path". An empty string is the
 * default, which means the first node found on PATH.
 */
@State(name = "NodeSettings", storages = @Storage(file = "$APP_CONFIG$/nodejs.xml"))
public class NodeSettings implements PersistentStateComponent<NodeSettings> {

  /**
   * Never null: the setter turns null into "".
   */
  private String myInterpreterPath = "";

  @NotNull
  @Attribute("interpreter-path")
  public String getInterpreterPath() {
    // A stored path is returned as is, without checking that the file exists.
    if (!myInterpreterPath.isEmpty()) {
      return myInterpreterPath;
    }
    String exeName = SystemInfo.isWindows ? "node.exe" : "node";
    // PATH order decides: with /usr/bin before /usr/local/bin and node in both, /usr/bin/node is
    // returned. The search runs again on every call.
    for (File dir : EnvironmentVariableUtils.fetchDirsFromPathEnvVariable()) {
      File node = new File(dir, exeName);
      if (node.isFile()) {
        return node.getAbsolutePath();
      }
    }
    return "";
  }

  public void setInterpreterPath(@Nullable String interpreterPath) {
    // null and "" are both stored as "", which selects the PATH search.
    myInterpreterPath = StringUtil.notNullize(interpreterPath);
  }

  /**
   * npm's global folder for the interpreter: <folder of node>/../lib/node_modules, on Windows
   * <folder of node>/node_modules.
   */
  @Nullable
  public File getGlobalNodeModulesDir() {
    String interpreterPath = getInterpreterPath();
    if (interpreterPath.isEmpty()) {
      return null;
    }
    // Example: /usr/local/bin/node has folder /usr/local/bin, giving /usr/local/lib/node_modules;
    // C:\nodejs\node.exe gives C:\nodejs\node_modules.
    File nodeDir = new File(interpreterPath).getAbsoluteFile().getParentFile();
    File dir = SystemInfo.isWindows ? new File(nodeDir, "node_modules") : new File(nodeDir.getParentFile(), "lib/node_modules");
    // A derived folder that doesn't exist yields null, the same as having no interpreter.
    return dir.isDirectory() ? dir : null;
  }

  @Override
  public NodeSettings getState() {
    // The component is its own state object, so the serializer reads this instance's getters.
    return this;
  }

  @Override
  public void loadState(NodeSettings state) {
    // Copies the loaded values into this instance, which callers keep holding.
    XmlSerializerUtil.copyBean(state, this);
  }
}
