package macos;

import com.teamdev.jxbrowser.mac.cocoa.awt.MyCocoaComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native half of MyCocoaComponent, which needs AppKit: a panel with a new NSView
 * stand-in, whose five native calls act on the in-memory view tree and print a line each.
 */
public class CocoaView extends MyCocoaComponent {

  public CocoaView() {
    super(NSView.create());
  }

  @Override
  protected void embed(long contentViewPtr, long nsViewPtr) {
    // Unlike AppKit's addSubview:, which first takes the view out of any current superview, this
    // adds the pointer again without checking.
    NSView.get(contentViewPtr).subviews.add(nsViewPtr);
    NSView.get(nsViewPtr).superview = contentViewPtr;
    System.out.println("embed " + nsViewPtr + " into " + contentViewPtr);
  }

  @Override
  protected void tear(long contentViewPtr, long nsViewPtr) {
    NSView.get(contentViewPtr).subviews.remove(Long.valueOf(nsViewPtr));
    NSView.get(nsViewPtr).superview = 0;
    System.out.println("tear " + nsViewPtr + " from " + contentViewPtr);
  }

  @Override
  protected void updateZOrder(long contentViewPtr, long[] zOrder) {
    // Only the content view's own subviews are restacked, the last one frontmost.
    List<Long> subviews = NSView.get(contentViewPtr).subviews;
    List<Long> ordered = new ArrayList<Long>();
    for (long ptr : zOrder) {
      if (subviews.contains(ptr)) {
        ordered.add(ptr);
      }
    }
    subviews.removeAll(ordered);
    subviews.addAll(ordered);
    System.out.println("order " + contentViewPtr + ": " + subviews);
  }

  @Override
  protected void updateBounds(long nsViewPtr, int x, int y, int w, int h) {
    NSView.get(nsViewPtr).frame.setBounds(x, y, w, h);
    System.out.println("frame " + nsViewPtr + ": " + x + "," + y + " " + w + "x" + h);
  }

  @Override
  protected void setHidden(long nsViewPtr, boolean hidden) {
    NSView.get(nsViewPtr).hidden = hidden;
    System.out.println("hidden " + nsViewPtr + ": " + hidden);
  }
}
