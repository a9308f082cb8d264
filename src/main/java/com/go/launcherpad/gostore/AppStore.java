/*
 * Declares an empty class with no fields or methods.
 */
package com.go.launcherpad.gostore;

public class AppStore {
}
