// Stand-in for the IDE's debugger icon holder.
package icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class CidrDebuggerIcons {
  public static final Icon ValueMuted = new ImageIcon();
}
