package com.jaldatia.entity;

/**
 * A book found by the clock search: the same fields as a hot clock book.
 */
public class SearchBookEntity extends ClockHotBookEntity {
}
