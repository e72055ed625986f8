package macos;

/**
 * Stand-in for the macOS window peer, its platform window and its content view, which this Linux
 * JDK lacks. It walks the path that MyCocoaComponent reflects over to the content view's pointer.
 */
public final class CocoaWindowPeer {
  private final long awtView = NSView.create();

  public CocoaWindowPeer getPlatformWindow() {
    // This returns the peer itself, whereas the JDK's peer returns a separate platform window
    // object.
    return this;
  }

  public CocoaWindowPeer getContentView() {
    return this;
  }

  public long getAWTView() {
    return awtView;
  }
}
