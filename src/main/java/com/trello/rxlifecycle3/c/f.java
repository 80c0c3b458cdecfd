/*
 * Declares an empty final class whose private constructor blocks outside instantiation.
 */
package com.trello.rxlifecycle3.c;

public final class f {
    private f() {
    }
}
