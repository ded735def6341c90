// Stand-in for the IDE's workspace model: the project's resolve configurations, edited through models that commit.
package com.jetbrains.cidr.lang.workspace;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public interface OCWorkspace {
  @NotNull
  static OCWorkspace getInstance(@NotNull Project project) {
    return project.getComponent(OCWorkspace.class);
  }

  /** All clients' configurations, clients in the order of their first commit. */
  @NotNull
  List<OCResolveConfiguration> getConfigurations();

  @Nullable
  default OCResolveConfiguration getConfigurationById(@NotNull String id) {
    for (OCResolveConfiguration each : getConfigurations()) {
      if (each.getUniqueId().equals(id)) return each;
    }
    return null;
  }

  @NotNull
  default List<OCResolveConfiguration> getConfigurationsForFile(@NotNull VirtualFile file) {
    List<OCResolveConfiguration> result = new ArrayList<>();
    for (OCResolveConfiguration each : getConfigurations()) {
      if (each.getDeclaredLanguageKind(file) != null) result.add(each);
    }
    return result;
  }

  @NotNull
  default ModifiableModel getModifiableModel(@NotNull String clientKey) {
    return getModifiableModel(clientKey, false);
  }

  /** A model over the client's configurations; {@code forceNew} starts it empty. */
  @NotNull
  ModifiableModel getModifiableModel(@NotNull String clientKey, boolean forceNew);

  /** On commit the client's configurations become the model's; other clients' stay. */
  final class ModifiableModel {
    private final OCWorkspaceImpl myWorkspace;
    private final String myClientKey;
    private final List<OCResolveConfiguration.ModifiableModel> myConfigurations = new ArrayList<>();
    private List<OCResolveConfiguration> myPrepared;

    ModifiableModel(@NotNull OCWorkspaceImpl workspace, @NotNull String clientKey, @NotNull List<OCResolveConfiguration> configurations) {
      myWorkspace = workspace;
      myClientKey = clientKey;
      for (OCResolveConfiguration each : configurations) {
        myConfigurations.add(new OCResolveConfiguration.ModifiableModel(each));
      }
    }

    @NotNull
    public OCResolveConfiguration.ModifiableModel addConfiguration(@NotNull String id, @NotNull String name) {
      return addConfiguration(id, name, null);
    }

    @NotNull
    public OCResolveConfiguration.ModifiableModel addConfiguration(@NotNull String id, @NotNull String name, @Nullable OCVariant variant) {
      OCResolveConfiguration.ModifiableModel result = new OCResolveConfiguration.ModifiableModel(id, name, variant);
      myConfigurations.add(result);
      return result;
    }

    @NotNull
    public List<OCResolveConfiguration.ModifiableModel> getConfigurations() {
      return myConfigurations;
    }

    @Nullable
    public OCResolveConfiguration.ModifiableModel getConfigurationById(@NotNull String id) {
      for (OCResolveConfiguration.ModifiableModel each : myConfigurations) {
        if (each.getUniqueId().equals(id)) return each;
      }
      return null;
    }

    public void removeConfiguration(@NotNull OCResolveConfiguration.ModifiableModel configuration) {
      myConfigurations.remove(configuration);
    }

    /** Checks the ids are unique and takes the snapshot that commit installs. */
    public void preCommit() {
      Set<String> ids = new HashSet<>();
      myPrepared = new ArrayList<>();
      for (OCResolveConfiguration.ModifiableModel each : myConfigurations) {
        if (!ids.add(each.getUniqueId())) {
          throw new IllegalStateException("Duplicate configuration id: " + each.getUniqueId());
        }
        myPrepared.add(new OCResolveConfiguration(each, false));
      }
    }

    public void commit() {
      if (myPrepared == null) preCommit();
      myWorkspace.setConfigurations(myClientKey, myPrepared);
      myPrepared = null;
    }

    public void dispose() {
      myConfigurations.clear();
      myPrepared = null;
    }
  }
}
