/*
 * An empty class with no fields or methods, so its instances carry no state.
 */
package com.jaldatia.entity;

public class UserInfoEntity {
}
