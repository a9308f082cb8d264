/*
 * Static access points for the app drawer: getService returns the AppDrawerBusiness singleton,
 * getManager returns the shared running-app manager only while the application has a launcher and
 * null otherwise, and destoryManager cleans up that manager so the next getManager builds a new
 * one.
 */
package com.go.launcherpad.appdrawer.external;

import com.go.framework.LauncherApplication;
import com.go.launcherpad.ILauncher;
import com.go.launcherpad.appdrawer.AppDrawerBusiness;

public class AppDrawerFactory {
	
	
	/**
	 * <br>Description: 获得IAppDrawerService实例
	 * @return IAppDrawerService
	 */
	public static IAppDrawerService getService() {
		return AppDrawerBusiness.getInstance();
	}
	
	/**
	 * <br>Description: 获得IAppDrawerManager实例
	 * @return IAppDrawerManager
	 */
	public static IAppDrawerManager getManager() {
		ILauncher launcher = LauncherApplication.getInstance().getLauncher();
		if(launcher != null) {
			return AppDrawerManagerImpl.getInstance(launcher);
		}
		return null;
	}
	
	public static void destoryManager() {
		AppDrawerManagerImpl.destory();
	}
	
}
