/*
 * Has no fields or methods and implements no contract.
 */
package com.jaldatia.presenter;

public class ReservedPresenter {
}
