/*
 * A plain holder for one book's detail: its MarcInfo catalogue record and the list of Item
 * entries, each with its own call number and counts.
 */
package com.library.vo;

import java.util.List;

public class BookDetailVO {
    private MarcInfo marcInfo;
    private List<Item> items;

    public MarcInfo getMarcInfo() {
        return marcInfo;
    }

    public void setMarcInfo(MarcInfo marcInfo) {
        this.marcInfo = marcInfo;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
