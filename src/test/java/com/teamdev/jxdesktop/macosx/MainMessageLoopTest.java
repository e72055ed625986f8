/*
 * Checks that a throwing task does not end the loop: the countdown is queued after it on the same
 * single thread, so it runs only if that thread lived on.
 */
package com.teamdev.jxdesktop.macosx;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MainMessageLoopTest {

  @Test
  public void goesOnAfterTaskThatThrows() throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    MainMessageLoop.invokeLater(() -> {
      throw new RuntimeException("expected by the test");
    });
    MainMessageLoop.invokeLater(done::countDown);
    assertTrue(done.await(10, TimeUnit.SECONDS));
  }
}
