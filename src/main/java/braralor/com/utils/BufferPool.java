/*
 * Keeps a bounded FIFO queue of buffers guarded by one lock: push appends to the tail, poll takes
 * from the head, and when the queue is full push first drops the oldest entries. Each eviction and
 * each successful add is reported to the listeners in dispatcher. Those callbacks are queued on
 * TaskScheduler instead of being run while the lock is held, so they may run after later pushes or
 * polls.
 */
package braralor.com.utils;

import android.util.Log;

import java.util.LinkedList;

/**
 * 数据缓冲池
 * 
 */
public class BufferPool<BufType> {
	public static final String TAG = "v";
	public static final int DEFAULT_MAX_SIZE = 32;							// 默认大缓冲区上限
	public static final int SMALL_POOL_SIZE = 8;							// 小缓冲池最大个数
	
	// 缓冲区切片优先级
	public static final int MODE_NONE = 0;
	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 2;
	public static final int MODE_THIRD = 3;
		
	public static final boolean ENABLED = true;
	public static final boolean DISABLED = false;
	
	/**
	 * Upper bound on queued entries; the constructors keep it at least 1, so push can always make
	 * room by evicting.
	 */
	private int maxSize = DEFAULT_MAX_SIZE;	// 最大缓冲个数
	
	private LinkedList<BufType> buffers = new LinkedList<BufType>();
	private Object lock = new Object();
	
	public final ListenerList<PoolListener<BufType>> dispatcher = new ListenerList<PoolListener<BufType>>();
	
	public BufferPool(int maxSize) {
		if(maxSize < 1) {
			throw new IllegalStateException("BufferPool must init with maxSize >= 1!");
		}
		this.maxSize = maxSize;
	}

	public BufferPool() {
		this(DEFAULT_MAX_SIZE);
	}
	
	
	/************************************************
	 * listener
	 ***********************************************/
	public static class PoolListener<BufType> {
		public void onAdded(BufType buff) {}
		
		public void onEvicted(BufType buff) {}
	}
	
	/************************************************
	/* 基本操作
	 ***********************************************/
	public BufType poll() {
		// Returns the oldest entry, or null when the pool is empty.
		synchronized (lock) {
			if(buffers.isEmpty()) {
				return null;
			}
			return buffers.poll();
		}
	}
	
	/**
	 * 加入缓冲区
	 * NOTE buff必须为局部引用（或复制引用），不断更新
	 */
	public boolean push(BufType o) {
		synchronized (lock) {
			// Evicts from the head until there is room; for example with maxSize 2 holding [a, b],
			// pushing c evicts a and leaves [b, c].
			while(buffers.size() >= maxSize) {
				Log.e(TAG, "Push buff full and auto update: " + o);
				/* 清理最早缓冲 */
				final BufType evicted = buffers.poll();
				dispatcher.broadcast(new ListenerList.ListenerAction<PoolListener<BufType>>() {
					public void apply(final PoolListener<BufType> listener) {
						TaskScheduler.getInstance().execute(new Runnable() {
							public void run() {
								listener.onEvicted(evicted);
							}
						});
					}
				});
			}
			if(buffers.size() >= maxSize || !buffers.add(o)) {
				Log.e(TAG, "Push buffer failed and rejected: " + o);
				return false;
			}
			// onAdded runs later on TaskScheduler, so a listener may see o after it has already
			// been polled or removed.
			dispatcher.broadcast(new ListenerList.ListenerAction<PoolListener<BufType>>() {
				public void apply(final PoolListener<BufType> listener) {
					TaskScheduler.getInstance().execute(new Runnable() {
						public void run() {
							listener.onAdded(o);
						}
					});
				}
			});
			return true;
		}
	}
	
	/**
	 * 移除缓冲区
	 */
	public boolean remove(BufType o) {
		synchronized (lock) {
			return buffers.remove(o);
		}
	}
	
	/**
	 * 缓冲池是否包含某缓冲单元
	 */
	public boolean contains(BufType o) {
		synchronized (lock) {
			return buffers.contains(o);
		}
	}
	
	/**
	 * 缓冲区大小
	 */
	public int size() {
		synchronized (lock) {
			return buffers.size();
		}
	}
	
	/**
	 * 清空缓冲
	 * NOTE should call while stopping
	 */
	public void clear() {
		// Drops all entries without any onEvicted callback.
		synchronized (lock) {
			buffers.clear();
		}
	}
}
