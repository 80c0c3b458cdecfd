package com.app.vo;

import com.jaldatia.widget.ShareDialog;

/**
 * What a web page or screen hands on to share: the same fields as ShareDialog.ShareBean.
 */
public class ShareMsgInfo extends ShareDialog.ShareBean {
}
