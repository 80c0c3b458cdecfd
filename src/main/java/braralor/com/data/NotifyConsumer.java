/*
 * Pairs a StateNotifier with a boolean; apply casts each listener to
 * LeDevice.StateNotifier.Listener and passes it, with the flag, to that notifier's own
 * dispatchNotify method rather than a static one.
 */
package braralor.com.data;

import braralor.com.utils.ListenerList;

final class NotifyConsumer implements ListenerList.ListenerAction {
  private final LeDevice.StateNotifier notifier;
  
  private final boolean flag;
  
  private NotifyConsumer(LeDevice.StateNotifier notifier, boolean flag) {
    this.notifier = notifier;
    this.flag = flag;
  }
  
  public static ListenerList.ListenerAction create(LeDevice.StateNotifier notifier, boolean flag) {
    return new NotifyConsumer(notifier, flag);
  }
  
  private static ListenerList.ListenerAction get(LeDevice.StateNotifier notifier, boolean flag) {
    return new NotifyConsumer(notifier, flag);
  }
  
  @Override
  public void apply(Object listener) {
    // A listener of any other type makes this cast throw ClassCastException.
    LeDevice.StateNotifier.Listener stateListener = (LeDevice.StateNotifier.Listener)listener;
    this.notifier.dispatchNotify(this.flag, stateListener);
  }
}
