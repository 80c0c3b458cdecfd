/*
 * Carries four pending counters for drift books as primitive ints, so a counter never set reads 0
 * rather than null.
 */
package com.jaldatia.entity;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM computes one from the class shape and
 * adding or renaming a field changes it.
 */
public class DriftBookWaitHandleCountEntity implements Serializable {
	public int getWaitSendNum() {
		return waitSendNum;
	}

	public void setWaitSendNum(int waitSendNum) {
		this.waitSendNum = waitSendNum;
	}

	private int waitSendNum;
	private int reqNum;
	private int waitRecvNum;
	private int waitContinueDrift;

	public int getReqNum() {
		return reqNum;
	}

	public void setReqNum(int reqNum) {
		this.reqNum = reqNum;
	}

	public int getWaitRecvNum() {
		return waitRecvNum;
	}

	public void setWaitRecvNum(int waitRecvNum) {
		this.waitRecvNum = waitRecvNum;
	}

	public int getWaitContinueDrift() {
		return waitContinueDrift;
	}

	public void setWaitContinueDrift(int waitContinueDrift) {
		this.waitContinueDrift = waitContinueDrift;
	}
}
