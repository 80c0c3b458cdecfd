package com.jaldatia.event;

//钱包充值事件
public class WalletRechargeEvent {
}
