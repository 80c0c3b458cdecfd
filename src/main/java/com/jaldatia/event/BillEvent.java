/*
 * Carries a single int bill type, fixed at construction and read back through getType.
 */
package com.jaldatia.event;

/**
 * 切换账单类型
 */
public class BillEvent {

    private int type;

    public BillEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
