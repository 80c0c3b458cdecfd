package com.jaldatia.event;

//书评列表事件
public class BookReviewListEvent {
}
