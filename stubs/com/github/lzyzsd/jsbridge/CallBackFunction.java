// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served): the reply to the page that a
// handler is given; no handler of the app replies, so it has no members here.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
}
