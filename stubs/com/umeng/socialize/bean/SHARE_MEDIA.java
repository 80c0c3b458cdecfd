// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): the platforms to share to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
