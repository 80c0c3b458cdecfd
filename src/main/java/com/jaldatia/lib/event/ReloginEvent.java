package com.jaldatia.lib.event;

/**
 * 重新登录事件
 */
public class ReloginEvent {
}
