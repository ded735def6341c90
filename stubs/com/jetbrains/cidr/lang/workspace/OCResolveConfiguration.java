// Stand-in for the IDE's resolve configuration: keeps id, name, variant, source files with their kinds and compiler settings.
package com.jetbrains.cidr.lang.workspace;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.cidr.lang.OCLanguageKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class OCResolveConfiguration {
  private final String myId;
  private final String myName;
  private final OCVariant myVariant;
  final OCCompilerSettings myDefaultSettings;
  final Map<OCLanguageKind, OCCompilerSettings> myLanguageSettings = new LinkedHashMap<>();
  final Map<VirtualFile, OCLanguageKind> mySourceKinds = new LinkedHashMap<>();
  final Map<VirtualFile, OCCompilerSettings> mySourceSettings = new LinkedHashMap<>();

  OCResolveConfiguration(@NotNull String id, @NotNull String name, @Nullable OCVariant variant, @NotNull OCCompilerSettings defaultSettings) {
    myId = id;
    myName = name;
    myVariant = variant;
    myDefaultSettings = defaultSettings;
  }

  // A copy; its settings are modifiable models when the copy is one.
  OCResolveConfiguration(@NotNull OCResolveConfiguration from, boolean modifiable) {
    this(from.myId, from.myName, from.myVariant, copy(from.myDefaultSettings, modifiable));
    from.myLanguageSettings.forEach((kind, settings) -> myLanguageSettings.put(kind, copy(settings, modifiable)));
    mySourceKinds.putAll(from.mySourceKinds);
    from.mySourceSettings.forEach((file, settings) -> mySourceSettings.put(file, copy(settings, modifiable)));
  }

  @NotNull
  private static OCCompilerSettings copy(@NotNull OCCompilerSettings settings, boolean modifiable) {
    return modifiable ? new OCCompilerSettings.ModifiableModel(settings) : new OCCompilerSettings(settings);
  }

  @NotNull
  public String getUniqueId() {
    return myId;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public String getDisplayName() {
    return myVariant == null ? myName : myName + " [" + myVariant.getDisplayName() + "]";
  }

  @Nullable
  public OCVariant getVariant() {
    return myVariant;
  }

  @NotNull
  public Collection<VirtualFile> getSourceFiles() {
    return mySourceKinds.keySet();
  }

  @Nullable
  public OCLanguageKind getDeclaredLanguageKind(@NotNull VirtualFile file) {
    return mySourceKinds.get(file);
  }

  @NotNull
  public OCCompilerSettings getDefaultCompilerSettings() {
    return myDefaultSettings;
  }

  @Nullable
  public OCCompilerSettings getLanguageCompilerSettings(@NotNull OCLanguageKind kind) {
    return myLanguageSettings.get(kind);
  }

  @Nullable
  public OCCompilerSettings getSourceCompilerSettings(@NotNull VirtualFile file) {
    return mySourceSettings.get(file);
  }

  /** The settings that apply to a file of this kind: each value from the file's own, else the kind's, else the default. */
  @NotNull
  public OCCompilerSettings getCompilerSettings(@NotNull OCLanguageKind kind, @Nullable VirtualFile file) {
    return new OCCompilerSettings()
      .withFallback(file == null ? null : mySourceSettings.get(file))
      .withFallback(myLanguageSettings.get(kind))
      .withFallback(myDefaultSettings);
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  public static class ModifiableModel extends OCResolveConfiguration {
    ModifiableModel(@NotNull String id, @NotNull String name, @Nullable OCVariant variant) {
      super(id, name, variant, new OCCompilerSettings.ModifiableModel());
    }

    ModifiableModel(@NotNull OCResolveConfiguration from) {
      super(from, true);
    }

    @NotNull
    @Override
    public OCCompilerSettings.ModifiableModel getDefaultCompilerSettings() {
      return (OCCompilerSettings.ModifiableModel)myDefaultSettings;
    }

    @NotNull
    @Override
    public OCCompilerSettings.ModifiableModel getLanguageCompilerSettings(@NotNull OCLanguageKind kind) {
      return (OCCompilerSettings.ModifiableModel)myLanguageSettings.computeIfAbsent(kind, k -> new OCCompilerSettings.ModifiableModel());
    }

    @Nullable
    @Override
    public OCCompilerSettings.ModifiableModel getSourceCompilerSettings(@NotNull VirtualFile file) {
      return (OCCompilerSettings.ModifiableModel)mySourceSettings.get(file);
    }

    /** Adds the file (or changes its kind) and answers its own settings, empty for a new file. */
    @NotNull
    public OCCompilerSettings.ModifiableModel addSourceFile(@NotNull VirtualFile file, @NotNull OCLanguageKind kind) {
      mySourceKinds.put(file, kind);
      return (OCCompilerSettings.ModifiableModel)mySourceSettings.computeIfAbsent(file, f -> new OCCompilerSettings.ModifiableModel());
    }

    public void removeSourceFile(@NotNull VirtualFile file) {
      mySourceKinds.remove(file);
      mySourceSettings.remove(file);
    }
  }
}
