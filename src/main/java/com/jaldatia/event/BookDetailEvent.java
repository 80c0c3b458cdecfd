package com.jaldatia.event;

//书籍详情操作刷新事件
public class BookDetailEvent {

}
