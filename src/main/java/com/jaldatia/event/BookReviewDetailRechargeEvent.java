package com.jaldatia.event;

//书评详情充值事件
public class BookReviewDetailRechargeEvent {
}
