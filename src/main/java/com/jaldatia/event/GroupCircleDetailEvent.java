package com.jaldatia.event;

//圈子详情事件
public class GroupCircleDetailEvent {
}
