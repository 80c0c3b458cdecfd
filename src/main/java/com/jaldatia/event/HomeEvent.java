package com.jaldatia.event;

/**
 * 首页事件
 *
 */
public class HomeEvent {
}
