/*
 * Declares an empty final class whose private constructor blocks outside instantiation.
 */
package com.trello.rxlifecycle3.b;

public final class b_2 {
    private b_2() {
    }
}
