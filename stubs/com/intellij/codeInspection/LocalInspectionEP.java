// Stand-in for the host platform's LocalInspectionEP: an inspection registration, kept as given.
package com.intellij.codeInspection;

import com.intellij.openapi.extensions.DefaultPluginDescriptor;
import org.jetbrains.annotations.NotNull;

public class LocalInspectionEP {
  public String shortName;
  public String displayName;
  public String groupDisplayName;
  public String level;
  public boolean enabledByDefault;
  public String implementationClass;
  public boolean runForWholeFile;
  private DefaultPluginDescriptor myPluginDescriptor;

  public void setPluginDescriptor(@NotNull DefaultPluginDescriptor pluginDescriptor) {
    myPluginDescriptor = pluginDescriptor;
  }

  public DefaultPluginDescriptor getPluginDescriptor() {
    return myPluginDescriptor;
  }
}
