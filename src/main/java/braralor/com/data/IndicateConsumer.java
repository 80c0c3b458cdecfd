/*
 * Holds a StateNotifier and a boolean; apply casts each listener to
 * LeDevice.StateNotifier.Listener and calls dispatchIndicate on that notifier instance, so every
 * listener the action is applied to receives the same flag.
 */
package braralor.com.data;

import braralor.com.utils.ListenerList;

final class IndicateConsumer implements ListenerList.ListenerAction {
  private final LeDevice.StateNotifier notifier;
  
  private final boolean flag;
  
  private IndicateConsumer(LeDevice.StateNotifier notifier, boolean flag) {
    this.notifier = notifier;
    this.flag = flag;
  }
  
  public static ListenerList.ListenerAction create(LeDevice.StateNotifier notifier, boolean flag) {
    return new IndicateConsumer(notifier, flag);
  }
  
  private static ListenerList.ListenerAction get(LeDevice.StateNotifier notifier, boolean flag) {
    return new IndicateConsumer(notifier, flag);
  }
  
  @Override
  public void apply(Object listener) {
    // A listener of another type makes this cast throw ClassCastException.
    LeDevice.StateNotifier.Listener stateListener = (LeDevice.StateNotifier.Listener)listener;
    this.notifier.dispatchIndicate(this.flag, stateListener);
  }
}
