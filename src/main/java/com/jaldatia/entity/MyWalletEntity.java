/*
 * Holds one person's wallet balances and timestamps as Strings behind plain accessors. Amounts
 * stay text, so sums or comparisons need parsing first, and nothing checks that totalAmt equals
 * useableAmt plus frozenAmt: total 100 with usable 60 and frozen 30 is stored unchanged.
 */
package com.jaldatia.entity;

public class MyWalletEntity {
	private String personId; // 人员id
	private String totalAmt; // 总金额
	private String useableAmt; // 可用金额
	private String frozenAmt; // 冻结金额
	private String createTime; // 创建时间
	private String updateTime; // 更新时间

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getTotalAmt() {
		return totalAmt;
	}

	public void setTotalAmt(String totalAmt) {
		this.totalAmt = totalAmt;
	}

	public String getUseableAmt() {
		return useableAmt;
	}

	public void setUseableAmt(String useableAmt) {
		this.useableAmt = useableAmt;
	}

	public String getFrozenAmt() {
		return frozenAmt;
	}

	public void setFrozenAmt(String frozenAmt) {
		this.frozenAmt = frozenAmt;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
