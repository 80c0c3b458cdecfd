// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served): the SDK signs in to Baidu's online
// service, which this machine cannot reach, so no access token is ever granted.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {

    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError(OCRError.SERVICE_UNAVAILABLE, "OCR service unavailable"));
    }
}
