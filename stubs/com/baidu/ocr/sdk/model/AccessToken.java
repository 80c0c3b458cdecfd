// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served): the token of a signed-in OCR client.
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
