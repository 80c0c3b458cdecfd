// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served): one recognised line of text.
package com.baidu.ocr.sdk.model;

public class WordSimple {

    private String words;

    public String getWords() {
        return words;
    }
}
