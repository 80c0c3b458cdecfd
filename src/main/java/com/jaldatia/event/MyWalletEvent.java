package com.jaldatia.event;

//我的钱包事件
public class MyWalletEvent {
}
