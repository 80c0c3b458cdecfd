package braralor.com.utils;

import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds distinct, non-null listeners. Listeners must not call back into this list from apply,
 * because the flag stays set during a broadcast and the call would spin.
 */
public class ListenerList<Lsnr> {

	/**
	 * The filter action.
	 */
	public static class ListenerFilter<Lsnr> {
		
		/**
		 * Should this thing be available for broadcast?
		 */
		public boolean accept(Lsnr object) {
			// The default accepts nothing, so subclasses override this to let listeners through.
			return false;
		}
	}

	/**
	 * The broadcast action.
	 */
	public interface ListenerAction<Lsnr> {
		
		/**
		 * Apply the action to the listener.
		 */
		public void apply(Lsnr object);
	}

	/** The actual list for the listeners. */
	protected LinkedList<Lsnr> listeners = new LinkedList<Lsnr>();
	protected AtomicBoolean lock = new AtomicBoolean(false);

	
	/**
	 * Add.
	 */
	public synchronized void addListener(Lsnr listener) {
		while (!lock.compareAndSet(false, true)) ;
		try {
			// Nulls and listeners already present, compared by equals, are ignored.
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		} finally {
			lock.set(false);
		}
	}

	/**
	 * Removes from the list
	 */
	public synchronized void removeListener(Lsnr listener) {
		while (!lock.compareAndSet(false, true)) ;
		try {
			listeners.remove(listener);
		} finally {
			lock.set(false);
		}
	}

	/**
	 * Broadcast at the whole listeners
	 */
	public synchronized void broadcast(ListenerAction<Lsnr> act) {
		while (!lock.compareAndSet(false, true)) ;
		try {
			for (int i = 0; i < listeners.size(); i++) {
				try {
					// An exception from one listener is logged and the loop goes on with the rest.
					act.apply(listeners.get(i));
				} catch (Throwable e) {
					Log.w("BaseListenerList", "BaseListenerList broadcast caught exception: " + e);
					e.printStackTrace();
				}
			}
		} finally {
			lock.set(false);
		}
	}

	/** Broadcast to the listeners the filter accepts. */
	public synchronized void broadcastFiltered(ListenerAction<Lsnr> act, ListenerFilter<Lsnr> filter) {
		while (!lock.compareAndSet(false, true)) ;
		try {
			for (int i = 0; i < listeners.size(); i++) {
				try {
					Lsnr listener = listeners.get(i);
					// An exception thrown by the filter is caught the same way and skips only that
					// listener.
					if (filter.accept(listener)) {
						act.apply(listener);
					}
				} catch (Throwable e) {
					Log.w("BaseListenerList", "BaseListenerList broadcast caught exception: " + e);
					e.printStackTrace();
				}
			}
		} finally {
			lock.set(false);
		}
	}

	/** Clears the list **/
	public synchronized void clear() {
		while (!lock.compareAndSet(false, true)) ;
		try {
			listeners.clear();
		} finally {
			lock.set(false);
		}
	}

}
