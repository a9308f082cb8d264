package com.go.launcherpad;

/**
 * Implemented by objects whose retained state is released by calling cleanup().
 */
public interface ICleanup {
	 // cleanup any retained state.
   public void cleanup();
}
