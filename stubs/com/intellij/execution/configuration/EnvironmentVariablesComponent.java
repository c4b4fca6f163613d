// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.execution.configuration;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Maps;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Environment variables as NAME=value;NAME2=value2, and whether the parent's are passed too.
 */
public class EnvironmentVariablesComponent extends JPanel {
  private final JLabel myLabel = new JLabel("Environment variables:");
  private final JTextField myField = new JTextField();
  private final JCheckBox myPassParentEnvs = new JCheckBox("Include parent environment variables", true);

  public EnvironmentVariablesComponent() {
    super(new BorderLayout());
    add(myLabel, BorderLayout.NORTH);
    add(myField, BorderLayout.CENTER);
    add(myPassParentEnvs, BorderLayout.SOUTH);
  }

  public void setLabelLocation(String borderLayoutConstraint) {
    add(myLabel, borderLayoutConstraint);
  }

  public void setAnchor(JComponent anchor) {
    myLabel.setPreferredSize(anchor.getPreferredSize());
  }

  public void setEnvs(@NotNull Map<String, String> envs) {
    myField.setText(Joiner.on(';').withKeyValueSeparator("=").join(envs));
  }

  @NotNull
  public Map<String, String> getEnvs() {
    Map<String, String> envs = Maps.newLinkedHashMap();
    for (String pair : Splitter.on(';').omitEmptyStrings().split(myField.getText())) {
      List<String> nameAndValue = Splitter.on('=').limit(2).splitToList(pair);
      envs.put(nameAndValue.get(0), nameAndValue.size() > 1 ? nameAndValue.get(1) : "");
    }
    return envs;
  }

  public void setPassParentEnvs(boolean passParentEnvs) {
    myPassParentEnvs.setSelected(passParentEnvs);
  }

  public boolean isPassParentEnvs() {
    return myPassParentEnvs.isSelected();
  }

  public static void readExternal(@NotNull Element element, @NotNull Map<String, String> envs) {
    envs.clear();
    Element envsElement = element.getChild("envs");
    if (envsElement == null) return;
    for (Object env : envsElement.getChildren("env")) {
      envs.put(((Element)env).getAttributeValue("name"), ((Element)env).getAttributeValue("value"));
    }
  }

  public static void writeExternal(@NotNull Element element, @NotNull Map<String, String> envs) {
    Element envsElement = new Element("envs");
    for (Map.Entry<String, String> entry : envs.entrySet()) {
      envsElement.addContent(new Element("env").setAttribute("name", entry.getKey()).setAttribute("value", entry.getValue()));
    }
    element.addContent(envsElement);
  }
}
