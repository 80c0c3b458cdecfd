/*
 * Records one book collected by one user as a LitePal row, holding a numeric colId, the user id
 * and the book's MarcRecNo.
 */
package com.database.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Description : 收藏书籍
 */
public class CollectBook extends DataSupport implements Serializable {
    private int colId;
    private String certId;//用户Id
    private String marcRecNo;//收藏书籍MarcRecNo

    /**
     * Declaring the three-argument constructor removes Java's implicit default constructor, so
     * this empty one keeps no-argument creation available.
     */
    public CollectBook() {
    }

    public CollectBook(int colId, String certId, String marcRecNo) {
        this.colId = colId;
        this.certId = certId;
        this.marcRecNo = marcRecNo;
    }

    public int getColId() {
        return colId;
    }

    public void setColId(int colId) {
        this.colId = colId;
    }

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }
    public String getMarcRecNo() {
        return marcRecNo;
    }

    public void setMarcRecNo(String marcRecNo) {
        this.marcRecNo = marcRecNo;
    }
}
