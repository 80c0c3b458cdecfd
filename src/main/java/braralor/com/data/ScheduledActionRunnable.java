/*
 * Wraps a device in a Runnable whose run calls performScheduledAction on it, so the call can be
 * handed to anything that executes Runnables.
 */
package braralor.com.data;

final class ScheduledActionRunnable implements Runnable {
  private final LeDevice device;
  
  private ScheduledActionRunnable(LeDevice device) {
    this.device = device;
  }
  
  public static Runnable create(LeDevice device) {
    return new ScheduledActionRunnable(device);
  }
  
  private static Runnable get(LeDevice device) {
    return new ScheduledActionRunnable(device);
  }
  
  @Override
  public void run() {
    this.device.performScheduledAction();
  }
}
