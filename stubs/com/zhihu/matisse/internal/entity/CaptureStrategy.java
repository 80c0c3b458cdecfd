// Stand-in for Matisse (com.zhihu.matisse, not served): where a camera photo goes, and the
// FileProvider authority that shares it with the camera.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
