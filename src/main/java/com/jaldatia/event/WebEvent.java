package com.jaldatia.event;

//网页事件
public class WebEvent {
}
