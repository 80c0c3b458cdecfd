package com.jaldatia.event;

//聊天事件
public class ChatEvent {

}
