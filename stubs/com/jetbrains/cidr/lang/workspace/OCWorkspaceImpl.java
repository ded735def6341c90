// Stand-in for the IDE's workspace: keeps each client's committed configurations.
package com.jetbrains.cidr.lang.workspace;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OCWorkspaceImpl implements OCWorkspace {
  private final Project myProject;
  private final Map<String, List<OCResolveConfiguration>> myClientConfigurations = new LinkedHashMap<>();

  // The flag (state loading in the IDE) has no effect here: nothing is saved.
  public OCWorkspaceImpl(@NotNull Project project, boolean loadState) {
    myProject = project;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @NotNull
  public Path getStateFile() {
    return Paths.get(myProject.getBasePath(), ".idea", "ocWorkspace.xml");
  }

  @NotNull
  @Override
  public List<OCResolveConfiguration> getConfigurations() {
    List<OCResolveConfiguration> result = new ArrayList<>();
    myClientConfigurations.values().forEach(result::addAll);
    return Collections.unmodifiableList(result);
  }

  @NotNull
  @Override
  public ModifiableModel getModifiableModel(@NotNull String clientKey, boolean forceNew) {
    List<OCResolveConfiguration> current = myClientConfigurations.getOrDefault(clientKey, Collections.emptyList());
    return new ModifiableModel(this, clientKey, forceNew ? Collections.emptyList() : current);
  }

  void setConfigurations(@NotNull String clientKey, @NotNull List<OCResolveConfiguration> configurations) {
    myClientConfigurations.put(clientKey, List.copyOf(configurations));
  }
}
