package com.jaldatia.event;

//个人信息事件
public class PersonInfoEvent {
}
