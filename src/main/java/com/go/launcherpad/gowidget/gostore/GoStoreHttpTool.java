/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.go.launcherpad.gowidget.gostore;

public class GoStoreHttpTool {
	
}
