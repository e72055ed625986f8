/*
 * Checks how MyCocoaComponent mirrors Swing changes onto native views, using the in-memory NSView
 * tree from stubs/ so each native effect can be asserted. Every change goes through onSwing, which
 * returns only after the event queue and the MainMessageLoop have drained, so native state is
 * settled when asserted. Each test gets a fresh visible CocoaFrame, and all tests share the one
 * MyCocoaComponentManager.
 */
package com.teamdev.jxbrowser.mac.cocoa.awt;

import static example.Example.onSwing;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teamdev.jxdesktop.macosx.MainMessageLoop;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.concurrent.Semaphore;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import macos.CocoaDialog;
import macos.CocoaFrame;
import macos.CocoaView;
import macos.NSView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MyCocoaComponentTest {
  private final MyCocoaComponentManager manager = MyCocoaComponentManager.getInstance();
  private CocoaFrame frame;
  private long contentView;

  @Before
  public void showFrame() throws Exception {
    onSwing(() -> {
      frame = new CocoaFrame("test");
      frame.setLayout(null);
      frame.setSize(400, 300);
      frame.setVisible(true);
    });
    // This is read after the frame is shown, since the frame's getPeer returns null until the
    // frame is displayable.
    contentView = frame.getPeer().getAWTView();
  }

  @After
  public void disposeFrame() throws Exception {
    onSwing(() -> frame.dispose());
  }

  @Test
  public void embedsWhenAddedAndTearsWhenRemoved() throws Exception {
    CocoaView view = new CocoaView();
    long ptr = view.getNSViewPtr();
    onSwing(() -> frame.add(view));
    // Adding both embeds the view's pointer into the frame's content view and registers the view
    // with the manager.
    assertEquals(contentView, NSView.get(ptr).superview);
    assertEquals(asList(ptr), NSView.get(contentView).subviews);
    assertEquals(asList(view), manager.sortComponentsByZOrder(frame));

    onSwing(() -> frame.remove(view));
    assertEquals(0, NSView.get(ptr).superview);
    assertTrue(NSView.get(contentView).subviews.isEmpty());
    assertTrue(manager.sortComponentsByZOrder(frame).isEmpty());

    // A hidden window, and one being disposed, tear the view out as well.
    onSwing(() -> frame.add(view));
    onSwing(() -> frame.setVisible(false));
    onSwing(() -> frame.remove(view));
    assertEquals(0, NSView.get(ptr).superview);
    assertTrue(manager.sortComponentsByZOrder(frame).isEmpty());
    onSwing(() -> frame.add(view));
    // Disposing the frame without removing the view still tears the view out and drops the frame's
    // registration.
    onSwing(() -> frame.dispose());
    assertEquals(0, NSView.get(ptr).superview);
    assertTrue(manager.sortComponentsByZOrder(frame).isEmpty());
  }

  @Test
  public void boundsAreMeasuredFromWindowBottom() throws Exception {
    JPanel panel = new JPanel(null);
    CocoaView view = new CocoaView();
    onSwing(() -> {
      panel.setBounds(30, 40, 200, 100);
      view.setBounds(10, 20, 100, 50);
      panel.add(view);
      frame.add(panel);
    });
    assertEquals(expectedFrame(view, frame), NSView.get(view.getNSViewPtr()).frame);

    // Moving the parent reaches the view through its ancestor listener alone.
    onSwing(() -> panel.setLocation(50, 70));
    assertEquals(expectedFrame(view, frame), NSView.get(view.getNSViewPtr()).frame);

    // A dialog has its own peer and content view, so its view is measured from the dialog's own
    // bottom.
    CocoaDialog dialog = new CocoaDialog(frame);
    CocoaView dialogView = new CocoaView();
    onSwing(() -> {
      dialog.setLayout(null);
      dialog.setSize(300, 200);
      dialogView.setBounds(20, 30, 80, 40);
      dialog.add(dialogView);
      dialog.setVisible(true);
    });
    assertEquals(expectedFrame(dialogView, dialog), NSView.get(dialogView.getNSViewPtr()).frame);
    onSwing(() -> dialog.dispose());
  }

  @Test
  public void hidingShrinksAndHidesTheViewAndShowingPlacesIt() throws Exception {
    CocoaView view = new CocoaView();
    NSView nsView = NSView.get(view.getNSViewPtr());
    onSwing(() -> {
      view.setBounds(10, 20, 100, 50);
      frame.add(view);
    });
    // This is a copy because updateBounds changes nsView.frame in place.
    Rectangle placed = new Rectangle(nsView.frame);

    onSwing(() -> view.setVisible(false));
    // A hidden view is shrunk to 1x1 at the origin as well as flagged hidden.
    assertEquals(new Rectangle(0, 0, 1, 1), nsView.frame);
    assertTrue(nsView.hidden);

    onSwing(() -> view.setVisible(true));
    assertEquals(placed, nsView.frame);
    assertFalse(nsView.hidden);
  }

  @Test
  public void hierarchyChangeRestacksViewsInSwingOrder() throws Exception {
    CocoaView a = new CocoaView();
    CocoaView b = new CocoaView();
    CocoaView c = new CocoaView();
    CocoaView d = new CocoaView();
    // Swing's order ends as [c, d, a, b]. The view that changed last, d, is put frontmost.
    onSwing(() -> {
      // Swing's front-to-back order goes [a], then [a, b], then [c, a, b], then [c, d, a, b].
      frame.add(a);
      frame.add(b);
      frame.add(c, 0);
      frame.add(d, 1);
    });
    // Native subviews list the frontmost view last, so b is backmost and d frontmost.
    assertEquals(asList(b.getNSViewPtr(), a.getNSViewPtr(), c.getNSViewPtr(), d.getNSViewPtr()), NSView.get(contentView).subviews);
  }

  @Test
  public void disposeCancelsQueuedNativeWork() throws Exception {
    CocoaView view = new CocoaView();
    NSView nsView = NSView.get(view.getNSViewPtr());
    // The first loop task blocks on this gate, holding back every native task queued behind it
    // until the gate is released.
    Semaphore gate = new Semaphore(0);
    MainMessageLoop.invokeLater(gate::acquireUninterruptibly);
    // Plain invokeAndWait is used here because onSwing would wait on the blocked loop and never
    // return.
    SwingUtilities.invokeAndWait(() -> {
      view.setBounds(10, 20, 100, 50);
      frame.add(view);
      view.dispose();
    });
    gate.release();
    onSwing(() -> frame.remove(view));
    assertEquals(0, nsView.superview);
    // An empty rectangle shows that the queued bounds update never ran after dispose.
    assertEquals(new Rectangle(), nsView.frame);
    assertTrue(NSView.get(contentView).subviews.isEmpty());
  }

  @Test
  public void panelInNoWindowEmbedsNothing() throws Exception {
    JPanel parent = new JPanel();
    CocoaView view = new CocoaView();
    parent.add(view);
    onSwing(() -> parent.addNotify());
    assertEquals(0, NSView.get(view.getNSViewPtr()).superview);
    // A null window finds no set, since HashMap looks up a null key like any other, so the list is
    // empty.
    assertTrue(manager.sortComponentsByZOrder(null).isEmpty());
  }

  @Test
  public void sortsNestedViewsFrontToBack() {
    JFrame window = new JFrame();
    JPanel outer = new JPanel();
    JPanel inner = new JPanel();
    // These components are registered directly and never embedded, so only the manager's tree walk
    // is tested.
    MyCocoaComponent first = new MyCocoaComponent(1);
    MyCocoaComponent second = new MyCocoaComponent(2);
    MyCocoaComponent third = new MyCocoaComponent(3);
    MyCocoaComponent child = new MyCocoaComponent(4);
    inner.add(second);
    outer.add(first);
    outer.add(inner);
    third.add(child);
    window.add(outer);
    window.add(third);
    window.add(new MyCocoaComponent(5));
    // The registration order differs from the expected result, showing that the order comes from
    // the component tree alone.
    for (MyCocoaComponent component : asList(third, child, second, first)) {
      manager.add(window, component);
    }
    // A child is drawn over its parent, and the unregistered view is left out.
    assertEquals(asList(first, second, child, third), manager.sortComponentsByZOrder(window));
  }

  // The view's origin in the window, with y measured up from the window's bottom.
  private static Rectangle expectedFrame(CocoaView view, Window window) {
    Point p = SwingUtilities.convertPoint(view, 0, 0, window);
    // Example: a view at (10, 20, 100, 50) in a panel at (30, 40) sits at (40, 60) ignoring the
    // frame's insets, giving y = 300 - 50 - 60 = 190 in a 300-high frame.
    return new Rectangle(p.x, window.getHeight() - view.getHeight() - p.y, view.getWidth(), view.getHeight());
  }
}
