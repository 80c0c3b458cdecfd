/*
 * Hands out indexes from 0 to size - 1 in random order without repeating one until all have been
 * used, then starts a new round.
 */
package braralor.com.utils;

/**
 * 随机数生成槽（大小不变）
 */
public class RandomSlots {	
	final int size;			// 槽大小
	boolean[] slots;		// 槽元素
	int count;				// 已用槽个数
	int last;				// 上次使用的槽标号
	
	/************************************************
	/* 构造函数
	 ***********************************************/
	public RandomSlots(int size) {
		// With size 1 the only slot would equal last after a reset, and nextSlot would never
		// return.
		if(size < 2) {
			throw new IllegalArgumentException("RandSlots must init with a size >= 2!");
		}
		this.size = size;
		this.slots = new boolean[size];
	}

	/**
	 * 生成不重复的随机数
	 * XXX 此方法在完全随机的数据下，在size过大时效率不会很高（尤其是到size-1的最后阶段）
	 */
	public int nextSlot() {
		if(count == size) {
			count = 0;
			slots = new boolean[size];
		}
		int slot = (int)(Math.random() * size);
		// Within a round last is already marked used. The last check matters right after a reset:
		// a new round never starts with the previous slot, so with size 3 a round of 2, 0, 1 is
		// not followed by 1.
		while(slots[slot] || slot == last) {
			slot = (int)(Math.random() * size);
		}
		slots[slot] = true;
		last = slot;
		++count;
		return slot;
	}
	
	public int getSize() {
		return size;
	}
}
