// Stand-in for the IDE's C/C++ icon holder: element icons are the engine's, so it holds none.
package icons;

public final class CidrLangIcons {
}
