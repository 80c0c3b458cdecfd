package com.jaldatia.event;

/**
 * 我的页面事件
 *
 */
public class MeEvent {
}
