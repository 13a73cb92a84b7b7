package com.cdbwsoft.library;

/**
 * Stand-in for the maker's app library (not served by any registry): its build-wide settings.
 * DEBUG is off in a release build.
 */
public class AppConfig {
    public static boolean DEBUG = false;
}
