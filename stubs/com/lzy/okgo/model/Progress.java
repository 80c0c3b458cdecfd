/*
 * Stand-in for OkGo's com.lzy.okgo.model.Progress (OkGo is not served by any registry): how far a
 * download has come, in bytes.
 */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
}
