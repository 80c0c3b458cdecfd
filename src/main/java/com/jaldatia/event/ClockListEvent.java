package com.jaldatia.event;

//打卡列表事件
public class ClockListEvent {
}
