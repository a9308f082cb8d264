/*
 * Holds one mutable reference of type T behind get and set.
 */
package com.go.launcherpad.taskmanager;

public interface IInstanceHolder<T> {

	T getInstance();
	
	void setInstance(final T toSet);
}
