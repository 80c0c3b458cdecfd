/*
 * Holds no data, so only its type can tell a receiver anything.
 */
package com.jaldatia.event;

public class DriftBookEvent {
}
