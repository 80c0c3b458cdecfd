/*
 * Wraps a device in a Runnable whose run calls performQueuedAction on it, so that call can be
 * posted and executed later.
 */
package braralor.com.data;

final class QueuedActionRunnable implements Runnable {
  private final LeDevice device;
  
  private QueuedActionRunnable(LeDevice device) {
    this.device = device;
  }
  
  public static Runnable create(LeDevice device) {
    return new QueuedActionRunnable(device);
  }
  
  private static Runnable get(LeDevice device) {
    return new QueuedActionRunnable(device);
  }
  
  @Override
  public void run() {
    this.device.performQueuedAction();
  }
}
