package macos;

import javax.swing.JFrame;

/**
 * Stand-in for a JFrame on macOS, whose public getPeer() this Linux JDK lacks.
 */
public class CocoaFrame extends JFrame {
  /**
   * This peer is kept across a dispose and a re-show, unlike AWT, which makes a new peer on each
   * addNotify.
   */
  private final CocoaWindowPeer peer = new CocoaWindowPeer();

  public CocoaFrame(String title) {
    super(title);
  }

  public CocoaWindowPeer getPeer() {
    // Like a real peer, it is gone once the window is disposed.
    return isDisplayable() ? peer : null;
  }
}
