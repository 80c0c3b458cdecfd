/*
 * A wrapper around a list of MyRingList rows; it has no error code or message.
 */
package com.app.vo;

import java.util.List;

public class MyRingListVo {
    private List<MyRingList> list;

    public List<MyRingList> getList() {
        return list;
    }
}
