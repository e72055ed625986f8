package macos;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AppKit's NSView, which this Linux machine lacks: an in-memory view tree. Each view is
 * addressed by a made-up pointer and keeps its superview, frame, hidden flag and ordered subviews.
 */
public final class NSView {
  private static final Map<Long, NSView> views = new HashMap<Long, NSView>();

  public long superview;
  public final Rectangle frame = new Rectangle();
  public boolean hidden;
  public final List<Long> subviews = new ArrayList<Long>();

  /**
   * Makes a new view and returns its pointer.
   */
  public static synchronized long create() {
    // Pointers count up from 1 and views are never released, unlike AppKit; 0 stands for no view.
    long ptr = views.size() + 1;
    views.put(ptr, new NSView());
    return ptr;
  }

  public static synchronized NSView get(long ptr) {
    return views.get(ptr);
  }
}
