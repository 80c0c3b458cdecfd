/*
 * Holds one past loan: book and card numbers, lend and return dates, the holding location, a
 * record number and a nested HistoryMarc. All values are set through their own setters, and
 * nothing is parsed or cross-checked.
 */
package com.app.vo;

/**
 * @PackagePath: com.app.vo
 * @Description: 历史借阅记录信息
 */
public class HistoryRecords {
    /**
     * 图书编号
     */
    private String propNoF;
    /**
     * 证号
     */
    private String certIdF;
    /**
     * 借阅日期
     */
    private String lendDate;
    /**
     * 藏书地点
     */
    private String locationF;
    /**
     * 书目数据库号
     */
    private String marcRecNoF;
    /**
     * 归还日期
     */
    private String retDate;

    public String getPropNoF() {
        return propNoF;
    }

    public void setPropNoF(String propNoF) {
        this.propNoF = propNoF;
    }

    public String getCertIdF() {
        return certIdF;
    }

    public void setCertIdF(String certIdF) {
        this.certIdF = certIdF;
    }

    public String getLendDate() {
        return lendDate;
    }

    public void setLendDate(String lendDate) {
        this.lendDate = lendDate;
    }

    public String getLocationF() {
        return locationF;
    }

    public void setLocationF(String locationF) {
        this.locationF = locationF;
    }

    public String getMarcRecNoF() {
        return marcRecNoF;
    }

    public void setMarcRecNoF(String marcRecNoF) {
        this.marcRecNoF = marcRecNoF;
    }

    public String getRetDate() {
        return retDate;
    }

    /**
     * Like lendDate, kept as text rather than the Long used for loan times in BookLentInfoVO, so
     * the two classes need different handling when dates are compared.
     */
    public void setRetDate(String retDate) {
        this.retDate = retDate;
    }

    /**
     * marc : {"description":"","asordMarcNoVO":{"marcRecNo":"A215452","title":"应用随机过程","callNo":"O211.63/L163","author":"雷明编","publisher":"","publishYear":"","picUrl":""},"location":"外借书库五楼","propNo":"1509638"}
     */
    private HistoryMarc marc;

    public HistoryMarc getMarc() {
        return marc;
    }

    /**
     * The sample marc carries its own propNo and location. Setting marc does not copy them into
     * propNoF or locationF, so the top-level and nested values can differ.
     */
    public void setMarc(HistoryMarc marc) {
        this.marc = marc;
    }


}
