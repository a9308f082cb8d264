/*
 * Adds nothing to ConcurrentLinkedQueue: iteration is weakly consistent and never throws
 * ConcurrentModificationException.
 */
package com.go.launcherpad.taskmanager;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A list that threads can add to, clear and iterate at the same time without locks.
 */
public class LockFreeList<T> extends ConcurrentLinkedQueue<T> {
	private static final long serialVersionUID = 1L;
}
