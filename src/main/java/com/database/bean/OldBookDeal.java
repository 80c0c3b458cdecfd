/*
 * Reuses BookInfoById.BookEntity under this name without adding members.
 */
package com.database.bean;

import com.app.vo.BookInfoById;

public class OldBookDeal extends BookInfoById.BookEntity {
}
