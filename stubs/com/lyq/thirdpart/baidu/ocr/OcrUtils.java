// Stand-in for the app's Baidu OCR helper (com.lyq.thirdpart, not served): text recognition is
// Baidu's online service, which this machine cannot reach, so every request ends in onError.
package com.lyq.thirdpart.baidu.ocr;

import android.content.Context;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;

public class OcrUtils {

    public static void recognizeGeneral(Context context, String imagePath, OnResultListener listener) {
        listener.onError(new OCRError(OCRError.SERVICE_UNAVAILABLE, "OCR service unavailable: " + imagePath));
    }
}
