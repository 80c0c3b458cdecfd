package com.app;

/**
 * The application's helper; MyApp holds one and calls nothing on it.
 */
public class AppHelper {
}
