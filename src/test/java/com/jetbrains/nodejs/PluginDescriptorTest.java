/*
 * Checks that the extension registrations in plugin.xml name loadable classes, and that its
 * services come up in a freshly opened project.
 */
package com.jetbrains.nodejs;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.nodejs.library.NodeCoreModulesManager;
import com.jetbrains.nodejs.run.NodeJSRunConfigurationParametersProvider;
import com.jetbrains.nodejs.settings.NodeSettings;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class PluginDescriptorTest {
  @Rule public TemporaryFolder myTemp = new TemporaryFolder();

  @Test
  public void everyPartThatPluginXmlNamesLoads() throws Exception {
    Element root = new SAXBuilder().build(getClass().getResource("/META-INF/plugin.xml")).getRootElement();
    int count = 0;
    // Each direct child of <extensions> is checked for the three attributes that name classes.
    // Class.forName throws for any class that cannot be found, which fails the test.
    for (Object extension : root.getChild("extensions").getChildren()) {
      for (String attribute : new String[]{"implementation", "instance", "serviceImplementation"}) {
        String className = ((Element)extension).getAttributeValue(attribute);
        if (className != null) {
          Class.forName(className);
          count++;
        }
      }
    }
    // Ten class names in all, so adding or removing a registration means updating this count.
    assertEquals(10, count);

    Project project = ProjectManager.getInstance().loadAndOpenProject(myTemp.getRoot().getPath());
    // Two lookups give the same object, so the manager is one instance per project.
    assertSame(ServiceManager.getService(project, NodeCoreModulesManager.class), ServiceManager.getService(project, NodeCoreModulesManager.class));
    assertNotNull(ServiceManager.getService(project, NodeModuleResolver.class));
    assertNotNull(NodeJSSupportSettings.getInstance(project));
    assertNotNull(ServiceManager.getService(NodeSettings.class));
    // No provider is registered for the run-configuration parameters point.
    assertEquals(0, Extensions.getExtensions(NodeJSRunConfigurationParametersProvider.EP_NAME).length);
  }
}
