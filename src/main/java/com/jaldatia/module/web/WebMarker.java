/*
 * Declares an empty interface with no methods to implement.
 */
package com.jaldatia.module.web;

public interface WebMarker {
}
