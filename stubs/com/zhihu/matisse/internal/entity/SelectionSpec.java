// Stand-in for Matisse (com.zhihu.matisse, not served): the settings of the picker that is started next.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;

import java.util.Set;

public class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofAll();
    public int maxSelectable = 1;
    public CaptureStrategy captureStrategy;

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }
}
