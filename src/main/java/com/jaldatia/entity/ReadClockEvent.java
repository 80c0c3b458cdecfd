package com.jaldatia.entity;

/**
 * 收到打卡事件
 */
public class ReadClockEvent {
}
