/*
 * LitePal model with a single persionId column and no accessors.
 */
package com.database.bean;

import org.litepal.crud.DataSupport;

public class HotCommentDataSup extends DataSupport {
    private String persionId;
}
