/*
 * Wraps a single int read count that defaults to 0.
 */
package com.app.vo;

public class ReaderScore {
	private int readCount;

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
}
