// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served): a failed OCR request.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public static final int SERVICE_UNAVAILABLE = 1;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
