// Stand-in for the IDE's compiler settings: keeps compiler, header paths, implicit includes, features, defines, switches.
package com.jetbrains.cidr.lang.workspace;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches;
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures;
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerKind;
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A value left unset (null) is taken from the next settings of the chain: file, then language, then default
 * (see {@link OCResolveConfiguration#getCompilerSettings}).
 */
public class OCCompilerSettings {
  OCCompilerKind myCompilerKind;
  List<HeadersSearchPath> myHeadersSearchPaths;
  List<VirtualFile> myImplicitIncludes;
  Map<OCCompilerFeatures.Type<?>, ?> myFeatures;
  String myDefines;
  CidrCompilerSwitches mySwitches;

  OCCompilerSettings() {
  }

  OCCompilerSettings(@NotNull OCCompilerSettings from) {
    myCompilerKind = from.myCompilerKind;
    myHeadersSearchPaths = from.myHeadersSearchPaths;
    myImplicitIncludes = from.myImplicitIncludes;
    myFeatures = from.myFeatures;
    myDefines = from.myDefines;
    mySwitches = from.mySwitches;
  }

  @NotNull
  OCCompilerSettings withFallback(@Nullable OCCompilerSettings other) {
    if (other == null) return this;
    OCCompilerSettings result = new OCCompilerSettings(this);
    if (result.myCompilerKind == null) result.myCompilerKind = other.myCompilerKind;
    if (result.myHeadersSearchPaths == null) result.myHeadersSearchPaths = other.myHeadersSearchPaths;
    if (result.myImplicitIncludes == null) result.myImplicitIncludes = other.myImplicitIncludes;
    if (result.myFeatures == null) result.myFeatures = other.myFeatures;
    if (result.myDefines == null) result.myDefines = other.myDefines;
    if (result.mySwitches == null) result.mySwitches = other.mySwitches;
    return result;
  }

  @Nullable
  public OCCompilerKind getCompilerKind() {
    return myCompilerKind;
  }

  @NotNull
  public List<HeadersSearchPath> getHeadersSearchPaths() {
    return myHeadersSearchPaths == null ? Collections.emptyList() : myHeadersSearchPaths;
  }

  @NotNull
  public List<VirtualFile> getImplicitIncludes() {
    return myImplicitIncludes == null ? Collections.emptyList() : myImplicitIncludes;
  }

  @NotNull
  public Map<OCCompilerFeatures.Type<?>, ?> getCompilerFeatures() {
    return myFeatures == null ? Collections.emptyMap() : myFeatures;
  }

  /** Lines of the form {@code #define NAME [VALUE]}. */
  @NotNull
  public String getPreprocessorDefines() {
    return myDefines == null ? "" : myDefines;
  }

  @Nullable
  public CidrCompilerSwitches getCompilerSwitches() {
    return mySwitches;
  }

  public static class ModifiableModel extends OCCompilerSettings {
    ModifiableModel() {
    }

    ModifiableModel(@NotNull OCCompilerSettings from) {
      super(from);
    }

    // Only the kind is kept: nothing here runs the given executable.
    public void setCompiler(@Nullable OCCompilerKind kind, @Nullable File executable, @Nullable File workingDir) {
      myCompilerKind = kind;
    }

    public void setHeadersSearchPaths(@Nullable List<HeadersSearchPath> paths) {
      myHeadersSearchPaths = paths == null ? null : List.copyOf(paths);
    }

    public void setImplicitIncludes(@Nullable List<VirtualFile> files) {
      myImplicitIncludes = files == null ? null : List.copyOf(files);
    }

    public void setCompilerFeatures(@Nullable Map<OCCompilerFeatures.Type<?>, ?> features) {
      myFeatures = features == null ? null : new HashMap<>(features);
    }

    public void setPreprocessorDefines(@Nullable String defines) {
      myDefines = defines;
    }

    public void setCompilerSwitches(@Nullable CidrCompilerSwitches switches) {
      mySwitches = switches;
    }
  }
}
