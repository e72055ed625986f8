/*
 * Embeds a native Cocoa view, given as a pointer, inside a Swing container and keeps its placement
 * in step with the Swing panel. When the panel is added under a window, it asks native code to
 * embed the view into the window's AWT view and registers itself with MyCocoaComponentManager. On
 * removal it deregisters and asks for the view to be torn out. Bounds changes, ancestor moves and
 * showing changes compute the panel's origin in window coordinates, flip y to Cocoa's bottom-up
 * axis and send updateBounds. Hierarchy changes also resend the z-order of the window's managed
 * views, and a zero pointer set by dispose makes the pointer-checking tasks do nothing.
 */
package com.teamdev.jxbrowser.mac.cocoa.awt;

import com.teamdev.jxdesktop.macosx.MainMessageLoop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class MyCocoaComponent extends JPanel {
  /**
   * Pointer to the embedded native view, where zero means disposed; volatile so the zero written
   * by dispose is seen by tasks that MainMessageLoop runs, which test it before calling into
   * native code.
   */
  private volatile long nsViewPtr;

  /**
   * Both listeners are kept in fields so removeNotify removes the same instances that addNotify
   * added; a fresh instance would leave the old listener attached.
   */
  private final AncestorListener ancestorListener;
  private final HierarchyListener hierarchyListener;

  /**
   * No native work happens here; the view is only embedded once addNotify runs with a window
   * ancestor.
   */
  protected MyCocoaComponent(final long nsViewPtr) {
    this.nsViewPtr = nsViewPtr;
    hierarchyListener = new HierarchyChangeListener();
    ancestorListener = new AncestorChangeListener();
  }

  public long getNSViewPtr() {
    return nsViewPtr;
  }

  /**
   * Only clears the pointer and does not call tear; queued tasks that check the pointer then skip
   * their native calls.
   */
  public void dispose() {
    nsViewPtr = 0;
  }

  @Override
  public void addNotify() {
    // super.addNotify runs first so the panel is displayable before it is registered and its
    // listeners are attached.
    super.addNotify();
    final Window window = SwingUtilities.getWindowAncestor(this);
    final MyCocoaComponent component = this;
    if (window != null) {
      MainMessageLoop.invokeLater(
          new Runnable() {
            public final void run() {
              // The window's native view is read when the task runs, unlike removeNotify, which
              // reads it before queuing.
              long nativePtr = getNativeViewPointer(window);
              if (component.nsViewPtr != 0) {
                component.embed(nativePtr, component.getNSViewPtr());
              }
            }
          });
      // Registration follows the queued embed; the manager later supplies this window's views when
      // hierarchyChanged builds the z-order.
      MyCocoaComponentManager.getInstance().add(window, component);
    }

    // Listeners are added even without a window, so a later ancestor or showing change still
    // triggers placement.
    addHierarchyListener(hierarchyListener);
    addAncestorListener(ancestorListener);
  }

  @Override
  public void removeNotify() {
    // Listeners come off first so none of them runs placement or z-order code for this panel while
    // it is being removed.
    removeHierarchyListener(hierarchyListener);
    removeAncestorListener(ancestorListener);
    final Window window = SwingUtilities.getWindowAncestor(this);
    final MyCocoaComponent component = this;
    // Teardown runs while the window has its peer, shown or hidden. The window's native view is
    // looked up here, as a disposed window's peer is gone by the time the task runs.
    if (window != null && window.isDisplayable()) {
      // Deregistering before tear is queued keeps this view out of z-order lists built afterwards.
      MyCocoaComponentManager.getInstance().remove(window, component);
      final long nativePtr = getNativeViewPointer(window);
      MainMessageLoop.invokeLater(
          new Runnable() {
            public final void run() {
              if (component.nsViewPtr != 0) {
                component.tear(nativePtr, component.getNSViewPtr());
              }
            }
          });
    }

    // super.removeNotify runs last so the window ancestor and its peer are still reachable above.
    super.removeNotify();
  }

  @Override
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    // The native update is deferred to a later event-thread task and is skipped unless the panel
    // is showing, because getLocationOnScreen needs a showing component.
    SwingUtilities.invokeLater(
        new Runnable() {
          public final void run() {
            MyCocoaComponent component = MyCocoaComponent.this;

            if (component.isShowing()) {
              // For a JFrame or JDialog the window origin is rebuilt from the content pane: its
              // screen location minus its offset in the window, e.g. screen (100, 122) minus (0,
              // 22) gives (100, 100); other windows use their own screen location.
              Window target = SwingUtilities.getWindowAncestor(component);
              Point windowOrigin = target.getLocationOnScreen();
              if (target instanceof JFrame) {
                Container contentPane = ((JFrame) target).getContentPane();
                windowOrigin = new Point(contentPane.getLocationOnScreen());
                Point contentPaneLocationInWindow = getLocationInWindow(contentPane);
                windowOrigin.x -= contentPaneLocationInWindow.getLocation().x;
                windowOrigin.y -= contentPaneLocationInWindow.getLocation().y;
              } else if (target instanceof JDialog) {
                Container contentPane = ((JDialog) target).getContentPane();
                windowOrigin = new Point(contentPane.getLocationOnScreen());
                Point contentPaneLocationInWindow = getLocationInWindow(contentPane);
                windowOrigin.x -= contentPaneLocationInWindow.getLocation().x;
                windowOrigin.y -= contentPaneLocationInWindow.getLocation().y;
              }

              // Example: the panel at screen (130, 150) with window origin (100, 100) gives (30,
              // 50); with window height 600 and panel height 200, the Cocoa y is 600 - 200 - 50 =
              // 350.
              Point origin = component.getLocationOnScreen();
              Point point = new Point(origin.x - windowOrigin.x, origin.y - windowOrigin.y);
              // Cocoa measures y from the bottom of the window
              final Point viewOrigin = new Point(point.x, target.getHeight() - component.getHeight() - point.y);

              // The origin is fixed when this task is queued, but width and height are read again
              // when it runs.
              MainMessageLoop.invokeLater(
                  new Runnable() {
                    public final void run() {
                      if (component.nsViewPtr != 0) {
                        component.updateBounds(component.getNSViewPtr(), viewOrigin.x, viewOrigin.y, component.getWidth(), component.getHeight());
                      }
                    }
                  });
            }
          }
        });
  }

  /**
   * The native methods take raw pointers: contentViewPtr comes from getNativeViewPointer and
   * nsViewPtr from this panel, and the code here calls them only from MainMessageLoop tasks.
   */
  protected native void embed(long contentViewPtr, long nsViewPtr);

  protected native void tear(long contentViewPtr, long nsViewPtr);

  /**
   * Receives view pointers in the reversed order built in hierarchyChanged.
   */
  protected native void updateZOrder(long contentViewPtr, long[] zOrder);

  protected native void updateBounds(long nsViewPtr, int x, int y, int w, int h);

  protected native void setHidden(long nsViewPtr, boolean hidden);

  // Reaches the native AWT view of the window's peer through reflection
  private static long getNativeViewPointer(Window window) {
    // Each step looks up the method on the runtime class; any failure, such as a null peer or a
    // missing method, is rethrown as an unchecked RuntimeException.
    try {
      Object peer;
      Object windowDelegate = (peer = window.getClass().getMethod("getPeer").invoke(window)).getClass().getMethod("getPlatformWindow").invoke(peer);
      Object windowView = windowDelegate.getClass().getMethod("getContentView").invoke(windowDelegate);
      Object nativePtr = windowView.getClass().getMethod("getAWTView").invoke(windowView);
      // The result must be a boxed Long; any other type throws ClassCastException, which is
      // wrapped as well.
      return ((Long) nativePtr).longValue();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Adds c's location to the location of each ancestor below the Window, giving c's offset from
   * the window's top-left; e.g. c at (0, 0) in a pane at (0, 22) in a root pane at (0, 0) gives
   * (0, 22).
   */
  private static Point getLocationInWindow(Component c) {
    Point location = c.getLocation();
    for (Container parent = c.getParent(); (parent != null) && !(parent instanceof Window); parent = parent.getParent()) {
      location.x += parent.getX();
      location.y += parent.getY();
    }
    return new Point(location);
  }

  /**
   * Repeats the setBounds placement directly in the listener rather than through
   * SwingUtilities.invokeLater whenever an ancestor is added or moved.
   */
  private final class AncestorChangeListener implements AncestorListener {
    public final void ancestorAdded(AncestorEvent event) {
      MyCocoaComponent component = MyCocoaComponent.this;
      if (component.isShowing()) {
        Window target = SwingUtilities.getWindowAncestor(component);
        Point windowOrigin = target.getLocationOnScreen();
        if (target instanceof JFrame) {
          Container contentPane = ((JFrame) target).getContentPane();
          windowOrigin = new Point(contentPane.getLocationOnScreen());
          Point contentPaneLocationInWindow = getLocationInWindow(contentPane);
          windowOrigin.x -= contentPaneLocationInWindow.getLocation().x;
          windowOrigin.y -= contentPaneLocationInWindow.getLocation().y;
        } else if (target instanceof JDialog) {
          Container contentPane = ((JDialog) target).getContentPane();
          windowOrigin = new Point(contentPane.getLocationOnScreen());
          Point contentPaneLocationInWindow = getLocationInWindow(contentPane);
          windowOrigin.x -= contentPaneLocationInWindow.getLocation().x;
          windowOrigin.y -= contentPaneLocationInWindow.getLocation().y;
        }

        Point origin = component.getLocationOnScreen();
        Point point = new Point(origin.x - windowOrigin.x, origin.y - windowOrigin.y);
        final Point viewOrigin = new Point(point.x, target.getHeight() - component.getHeight() - point.y);

        MainMessageLoop.invokeLater(
            new Runnable() {
              public final void run() {
                if (component.nsViewPtr != 0) {
                  component.updateBounds(component.getNSViewPtr(), viewOrigin.x, viewOrigin.y, component.getWidth(), component.getHeight());
                }
              }
            });
      }
    }

    /**
     * Removal needs nothing here because removeNotify tears the view down.
     */
    public final void ancestorRemoved(AncestorEvent event) {
    }

    public final void ancestorMoved(AncestorEvent event) {
      MyCocoaComponent component = MyCocoaComponent.this;
      if (component.isShowing()) {
        Window target = SwingUtilities.getWindowAncestor(component);
        Point windowOrigin = target.getLocationOnScreen();
        if (target instanceof JFrame) {
          Container contentPane = ((JFrame) target).getContentPane();
          windowOrigin = new Point(contentPane.getLocationOnScreen());
          Point contentPaneLocationInWindow = getLocationInWindow(contentPane);
          windowOrigin.x -= contentPaneLocationInWindow.getLocation().x;
          windowOrigin.y -= contentPaneLocationInWindow.getLocation().y;
        } else if (target instanceof JDialog) {
          Container contentPane = ((JDialog) target).getContentPane();
          windowOrigin = new Point(contentPane.getLocationOnScreen());
          Point contentPaneLocationInWindow = getLocationInWindow(contentPane);
          windowOrigin.x -= contentPaneLocationInWindow.getLocation().x;
          windowOrigin.y -= contentPaneLocationInWindow.getLocation().y;
        }

        Point origin = component.getLocationOnScreen();
        Point point = new Point(origin.x - windowOrigin.x, origin.y - windowOrigin.y);
        final Point viewOrigin = new Point(point.x, target.getHeight() - component.getHeight() - point.y);

        MainMessageLoop.invokeLater(
            new Runnable() {
              public final void run() {
                if (component.nsViewPtr != 0) {
                  component.updateBounds(component.getNSViewPtr(), viewOrigin.x, viewOrigin.y, component.getWidth(), component.getHeight());
                }
              }
            });
      }
    }
  }

  /**
   * Showing changes update placement and visibility, and then the z-order is resent for every
   * hierarchy event, whatever flag changed.
   */
  private final class HierarchyChangeListener implements HierarchyListener {
    public final void hierarchyChanged(HierarchyEvent event) {
      final MyCocoaComponent component = MyCocoaComponent.this;
      if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
        if (event.getComponent().isShowing()) {
          // The event's component may be an ancestor, so this panel's own showing state is checked
          // before screen locations are read.
          if (component.isShowing()) {
            Window target = SwingUtilities.getWindowAncestor(component);
            Point windowOrigin = target.getLocationOnScreen();
            if (target instanceof JFrame) {
              Container contentPane = ((JFrame) target).getContentPane();
              windowOrigin = new Point(contentPane.getLocationOnScreen());
              Point contentPaneLocationInWindow = getLocationInWindow(contentPane);
              windowOrigin.x -= contentPaneLocationInWindow.getLocation().x;
              windowOrigin.y -= contentPaneLocationInWindow.getLocation().y;
            } else if (target instanceof JDialog) {
              Container contentPane = ((JDialog) target).getContentPane();
              windowOrigin = new Point(contentPane.getLocationOnScreen());
              Point contentPaneLocationInWindow = getLocationInWindow(contentPane);
              windowOrigin.x -= contentPaneLocationInWindow.getLocation().x;
              windowOrigin.y -= contentPaneLocationInWindow.getLocation().y;
            }

            Point origin = component.getLocationOnScreen();
            Point point = new Point(origin.x - windowOrigin.x, origin.y - windowOrigin.y);
            final Point viewOrigin = new Point(point.x, target.getHeight() - component.getHeight() - point.y);

            MainMessageLoop.invokeLater(
                new Runnable() {
                  public final void run() {
                    if (component.nsViewPtr != 0) {
                      component.updateBounds(component.getNSViewPtr(), viewOrigin.x, viewOrigin.y, component.getWidth(), component.getHeight());
                    }
                  }
                });
          }

          // Unhiding is queued after the bounds update, so the view reappears at its new place
          // when tasks run in queue order.
          MainMessageLoop.invokeLater(
              new Runnable() {
                public final void run() {
                  component.setHidden(component.getNSViewPtr(), false);
                }
              });
        } else {
          // Hiding first shrinks the view to 1x1 at the origin; the isDisplayable check skips both
          // calls if the panel lost its peer before the task ran.
          MainMessageLoop.invokeLater(
              new Runnable() {
                public final void run() {
                  if (component.isDisplayable() && component.nsViewPtr != 0) {
                    component.updateBounds(component.getNSViewPtr(), 0, 0, 1, 1);
                    component.setHidden(component.getNSViewPtr(), true);
                  }
                }
              });
        }
      }

      // This block runs for every hierarchy event and needs a window ancestor with a peer, or
      // getNativeViewPointer throws.
      Window window = SwingUtilities.getWindowAncestor(component);
      long nativePtr = getNativeViewPointer(window);
      List<MyCocoaComponent> zOrder = MyCocoaComponentManager.getInstance().sortComponentsByZOrder(window);
      // On the event dispatch thread this component is moved to the front of the order
      if (Thread.currentThread().getName().contains("AWT-EventQueue")) {
        // Example: manager order [B, this, C] becomes [this, B, C]; the remove keeps this panel
        // from being listed twice.
        List<MyCocoaComponent> tempZOrder = new ArrayList<MyCocoaComponent>();
        tempZOrder.add(component);
        if (zOrder.contains(component)) {
          zOrder.remove(component);
        }

        tempZOrder.addAll(zOrder);
        zOrder = tempZOrder;
      }

      // The array is filled back to front: list [A, B, C] gives pointers [C, B, A], so the first
      // list entry ends up last in what updateZOrder receives.
      long[] zOrderPtrs = new long[ zOrder.size() ];
      for (int index = 0; index < zOrderPtrs.length; index++) {
        zOrderPtrs[ index ] = zOrder.get(zOrderPtrs.length - index - 1).getNSViewPtr();
      }
      MainMessageLoop.invokeLater(
          new Runnable() {
            public final void run() {
              // The pointers were captured when the event was handled, so the task sends that
              // order even if views change before it runs.
              component.updateZOrder(nativePtr, zOrderPtrs);
            }
          });
    }
  }

}
