package com.jaldatia.event;

//导致书评详情刷新
public class BookReviewDetailEvent {


}
