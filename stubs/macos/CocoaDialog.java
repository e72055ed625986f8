package macos;

import java.awt.Frame;
import javax.swing.JDialog;

/**
 * Stand-in for a JDialog on macOS, whose public getPeer() this Linux JDK lacks.
 */
public class CocoaDialog extends JDialog {
  /**
   * This peer is kept across a dispose and a re-show, unlike AWT, which makes a new peer on each
   * addNotify.
   */
  private final CocoaWindowPeer peer = new CocoaWindowPeer();

  public CocoaDialog(Frame owner) {
    super(owner);
  }

  public CocoaWindowPeer getPeer() {
    // Like a real peer, it is gone once the window is disposed.
    return isDisplayable() ? peer : null;
  }
}
