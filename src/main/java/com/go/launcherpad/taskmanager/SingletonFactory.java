/*
 * Process-wide registry that keeps one instance per Class, created on first request through the
 * no-argument constructor and stored in a holder in a ConcurrentHashMap.
 */
package com.go.launcherpad.taskmanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SingletonFactory {
	
	private final static SingletonFactory _instancesFactory = new SingletonFactory();
	
	public static SingletonFactory getFactory() {
		return _instancesFactory;
	}
	
	private final Map<Class, IInstanceHolder> instanceMap = new ConcurrentHashMap<Class, IInstanceHolder>();
	
	private SingletonFactory() {
	}
	
	public <T> T getInstance(final Class<T> ofClass) {
		// Locking on the Class object stops two threads from creating two instances of the same
		// class, while requests for different classes don't block each other.
		synchronized (ofClass) {
			final IInstanceHolder<T> iInstanceHolder;
			if (instanceMap.containsKey(ofClass)) {
				iInstanceHolder = instanceMap.get(ofClass); 
			} else {
				iInstanceHolder = new InstanceHolderImpl<T>(ofClass);
				try {
					// If construction throws, the holder is still stored with null, so later calls
					// return null without trying again.
					iInstanceHolder.setInstance(ofClass.newInstance());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
				instanceMap.put(ofClass, iInstanceHolder);
			}
			return iInstanceHolder.getInstance();
		}
	}
	
	private class InstanceHolderImpl<T> implements IInstanceHolder<T> {

		@SuppressWarnings("unused")
		InstanceHolderImpl(final Class<T> typeToHold) {
		}

		private T toHold;

		@Override
		public T getInstance() {
			return toHold;
		}

		@Override
		public void setInstance(final T toSet) {
			toHold = toSet;
		}

	}

	
	
}
