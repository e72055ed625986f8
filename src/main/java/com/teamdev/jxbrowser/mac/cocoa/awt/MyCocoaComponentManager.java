/*
 * Keeps a process-wide registry from each window to the MyCocoaComponents registered on it, and
 * turns a window's set into a front-to-back list by walking that window's Swing component tree.
 * add and remove maintain the per-window sets, and sortComponentsByZOrder only reads them. The map
 * and sets have no locking, so every caller shares one unsynchronized state.
 */
package com.teamdev.jxbrowser.mac.cocoa.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps, for each window, the components registered on it.
 */
final class MyCocoaComponentManager {
  private static final MyCocoaComponentManager instance = new MyCocoaComponentManager();

  /**
   * A window stays a key only while its set holds at least one component, since add creates the
   * set just before filling it and remove drops it once empty.
   */
  private final Map<Window, Set<MyCocoaComponent>> components = new HashMap<Window, Set<MyCocoaComponent>>();

  static MyCocoaComponentManager getInstance() {
    return instance;
  }

  void add(Window window, MyCocoaComponent component) {
    Set<MyCocoaComponent> registered = components.get(window);
    if (registered == null) {
      registered = new HashSet<MyCocoaComponent>();
      components.put(window, registered);
    }
    registered.add(component);
  }

  void remove(Window window, MyCocoaComponent component) {
    // An unknown window or an unregistered component leaves the map unchanged.
    Set<MyCocoaComponent> registered = components.get(window);
    if (registered != null) {
      registered.remove(component);
      // A window with no components left is dropped, so a disposed window is not kept.
      if (registered.isEmpty()) {
        components.remove(window);
      }
    }
  }

  /**
   * Returns a new list of the window's registered components, front to back in Swing's z-order.
   */
  List<MyCocoaComponent> sortComponentsByZOrder(Window window) {
    List<MyCocoaComponent> zOrder = new ArrayList<MyCocoaComponent>();
    Set<MyCocoaComponent> registered = components.get(window);
    if (registered != null) {
      collect(window, registered, zOrder);
    }
    return zOrder;
  }

  // Index 0 of getComponents() is Swing's topmost child, and a child is drawn over its parent.
  private static void collect(Container container, Set<MyCocoaComponent> registered, List<MyCocoaComponent> zOrder) {
    for (Component child : container.getComponents()) {
      if (child instanceof Container) {
        // Recursing before the child's own check puts a child's descendants ahead of it; for outer
        // [first, inner [second]] then third [child], this gives first, second, child, third.
        collect((Container) child, registered, zOrder);
      }
      if (registered.contains(child)) {
        zOrder.add((MyCocoaComponent) child);
      }
    }
  }
}
