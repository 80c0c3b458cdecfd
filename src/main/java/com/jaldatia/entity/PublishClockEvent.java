package com.jaldatia.entity;

/**
 * 发布打卡事件
 */
public class PublishClockEvent {
}
