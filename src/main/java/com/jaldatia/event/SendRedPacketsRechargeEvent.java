package com.jaldatia.event;

//发红包充值事件
public class SendRedPacketsRechargeEvent {
}
