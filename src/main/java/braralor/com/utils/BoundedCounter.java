/*
 * Holds a long counter whose limits subclasses set through canChange. Every read and step is
 * guarded by a spin flag. After each step, the counter reports to registered CounterListener
 * objects. increment and decrement hand off to the overridable step methods. Each step method
 * takes the flag, asks canChange, moves the value by one and releases the flag. Only then does it
 * call notifyChanged, which broadcasts onChanged through the ListenerList. The nested comparators
 * let a listener classify an old-to-new move against a range or a single point.
 */
package braralor.com.utils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BoundedCounter {
	private static final String TAG = "f";
	
	/**
	 * Listeners added here receive onChanged from notifyChanged after every increment or decrement
	 * attempt.
	 */
	public final ListenerList<CounterListener> listeners
			= new ListenerList<CounterListener>();
	
	private long value = 0;
	/**
	 * This is a busy-wait flag rather than a monitor, and it is not reentrant, so code that runs
	 * while it is held must not call getValue or step the counter again.
	 */
	private AtomicBoolean lock = new AtomicBoolean(false);
	
	public BoundedCounter(long initValue){
		this.value = initValue;
	}
	
	public final long getValue() {
		while (!lock.compareAndSet(false, true)) ;
		long value = this.value;
		lock.set(false);
		return value;
	}
	
	public final void increment(){
		incrementValue();
	}
	
	public final void decrement(){
		decrementValue();
	}

	public void decrementValue(){
        while (!lock.compareAndSet(false, true)) ;
        try {
            if(canChange(this.value, -1)){
                this.value --;
            }
        } finally {
            lock.set(false);
        }

        // This runs after the flag is released, so a listener may call getValue without spinning.
        // It runs even when canChange refused the step. A decrement from 5 to 4 calls
        // notifyChanged(5, 4).
        notifyChanged(this.value + 1, this.value);
    }

	public void incrementValue(){
        while (!lock.compareAndSet(false, true)) ;
        try {
            // canChange is called with the flag held, with the value before the step and a step of
            // +1; returning false leaves the value unchanged.
            if(canChange(this.value, 1)){
                this.value ++;
            }
        } finally {
            lock.set(false);
        }

        // A step from 4 to 5 calls notifyChanged(4, 5).
        notifyChanged(this.value - 1, this.value);
    }
	
	public static class CounterListener {

		public static class RangeComparator {
			public static final int RELATION_SAME = 0;
			public static final int RELATION_ABOVE = 1;
			public static final int RELATION_TOP_EDGE = 2;
			public static final int RELATION_TOP_INSIDE = 3;
			public static final int RELATION_BELOW = 4;
			public static final int RELATION_BOTTOM_EDGE = 5;
			public static final int RELATION_BOTTOM_INSIDE = 6;

			private long top, bottom;
			/**
			 * A top equal to bottom is accepted and gives a one-value range; a top below bottom
			 * throws IllegalArgumentException.
			 */
			public RangeComparator(long top, long bottom){
				if(top < bottom){
					throw new IllegalArgumentException("Please make sure top("
							+ top + ") >= bottom(" + bottom + ")!");
				}
				this.top = top;
				this.bottom = bottom;
			}

			/**
			 * Upward moves are tested against bottom and downward moves against top. With bottom
			 * 10 and top 20: 8 to 11 gives BOTTOM_INSIDE, 10 to 11 gives BOTTOM_EDGE, and 12 to 13
			 * gives BELOW because the move does not reach bottom. 21 to 19 gives TOP_INSIDE, 20 to
			 * 19 gives TOP_EDGE, and 15 to 14 gives ABOVE.
			 */
			public int relationTo(long oldValue, long newValue){
				if(oldValue == newValue){
					return RELATION_SAME;
				} else if(oldValue < newValue){
					if(oldValue <= bottom && bottom <= newValue){
						return oldValue == bottom ? RELATION_BOTTOM_EDGE
								: RELATION_BOTTOM_INSIDE;
					} else{
						return RELATION_BELOW;
					}
				} else{
					if(newValue <= top && top <= oldValue){
						return oldValue == top ? RELATION_TOP_EDGE
								: RELATION_TOP_INSIDE;
					} else{
						return RELATION_ABOVE;
					}
				}
			}
		}

		public static class PointComparator {
			public static final int RELATION_SAME = 0;
			public static final int RELATION_ABOVE = 1;
			public static final int RELATION_TOP_EDGE = 2;
			public static final int RELATION_TOP_INSIDE = 3;
			public static final int RELATION_BELOW = 4;
			public static final int RELATION_BOTTOM_EDGE = 5;
			public static final int RELATION_BOTTOM_INSIDE = 6;

			private long point;
			public PointComparator(long point){
				this.point = point;
			}

			/**
			 * This follows the same rules as RangeComparator, with one point serving as both
			 * edges. With point 5: 3 to 5 gives BOTTOM_INSIDE, 5 to 6 gives BOTTOM_EDGE, 7 to 5
			 * gives TOP_INSIDE, 5 to 3 gives TOP_EDGE, and 1 to 2 gives BELOW.
			 */
			public int relationTo(long oldValue, long newValue){
				if(oldValue == newValue){
					return RELATION_SAME;
				} else if(oldValue < newValue){
					if(oldValue <= point && point <= newValue){
						return oldValue == point ? RELATION_BOTTOM_EDGE
								: RELATION_BOTTOM_INSIDE;
					} else{
						return RELATION_BELOW;
					}
				} else{
					if(newValue <= point && point <= oldValue){
						return oldValue == point ? RELATION_TOP_EDGE
								: RELATION_TOP_INSIDE;
					} else{
						return RELATION_ABOVE;
					}
				}
			}
		}

		/**
		 * Does nothing by default; subclasses override it to react to a step.
		 */
		public void onChanged(long oldValue, long newValue){}

	}

	protected void notifyChanged(final long oldValue, final long newValue){
		// ListenerList.broadcast catches and logs a Throwable from any one listener, so one
		// failing listener does not stop the rest from being called.
		listeners.broadcast(new ListenerList.ListenerAction<CounterListener>() {
			@Override
			public void apply(CounterListener listener) {
				listener.onChanged(oldValue, newValue);
			}
		});
	}

	/**
	 * Decides whether step, +1 or -1, may be applied to currentValue; it runs while the flag is
	 * held.
	 */
	protected abstract boolean canChange(long currentValue, long step);
	
}
