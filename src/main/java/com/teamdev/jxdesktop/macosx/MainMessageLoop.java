/*
 * Feeds tasks from one unbounded queue to a single daemon thread, which starts when the class is
 * first initialized, so tasks run one after another in posting order.
 */
package com.teamdev.jxdesktop.macosx;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs native work on one long-lived daemon thread, one task at a time, in the order posted.
 */
public final class MainMessageLoop {
  private static final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

  static {
    Thread thread = new Thread(
        new Runnable() {
          public final void run() {
            while (true) {
              // A task that throws is reported, and the loop goes on with the next one.
              try {
                tasks.take().run();
              } catch (Throwable e) {
                e.printStackTrace();
              }
            }
          }
        }, "MainMessageLoop");
    // As a daemon, the loop never keeps the JVM alive on its own.
    thread.setDaemon(true);
    thread.start();
  }

  private MainMessageLoop() {
  }

  /**
   * Posts the task to the loop and returns at once.
   */
  public static void invokeLater(Runnable task) {
    // The queue is unbounded, so this never blocks; a null task throws NullPointerException here,
    // as LinkedBlockingQueue rejects null.
    tasks.add(task);
  }
}
