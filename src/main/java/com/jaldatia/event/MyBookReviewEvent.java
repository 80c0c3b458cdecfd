package com.jaldatia.event;

//我的书评列表
public class MyBookReviewEvent {
}
