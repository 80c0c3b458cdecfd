package com.jaldatia.event;

//收货地址列表事件
public class DeliveryAddressListEvent {
}
