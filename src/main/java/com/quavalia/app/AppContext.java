/*
 * Application subclass that stores itself as a static instance in onCreate, keeps one shared
 * Handler for posting Runnables to the UI thread, and registers a crash handler at start. The
 * static init, exit, reLogin and onCrash methods forward to protected hooks that are empty here,
 * so a subclass supplies their behaviour. Before onCreate has set the instance, these static
 * methods do nothing.
 */
package com.quavalia.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

/**
 * 自定义Application类，封装程序异常捕获、UI线程任务调度等功能
 */
public class AppContext extends Application {
	public static String APP_NAME = "app";
	public static void setAppName(String appName) {
		APP_NAME = appName;
	}
	
	public String version = "1.0.0";
	public boolean checkVersionIsNew = false;

	/**
	 * Null until onCreate runs, so getInstance and getAppSystemService can only be used after the
	 * application has been created.
	 */
	protected static AppContext instance;
	
	/**
	 * 单例模式中获取唯一的AppContext实例
	 * 
	 * @return
	 */
	public static AppContext getInstance() {
		return instance;
	}
	
	/**
	 * 获取手机系统服务
	 * @param name 服务名称
	 */
	public static Object getAppSystemService(String name) {
		return instance.getSystemService(name);
	}
	
	/**
	 * 获取应用程序版本名称信息
	 * 
	 * @return 当前应用的版本名称
	 */
	public String getVersionName() {
		PackageManager packageManager = getPackageManager();
		// Stays null when the package manager cannot find this package, so callers may get null
		// back.
		String versionName = null;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;

	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// 注册App异常崩溃处理器
		getHandler();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	private static final int DELAYED_SHORT_TIME = 100;
	public static final int DELAYED_TIME = 1000;
	private static Handler handler = null;
	
	public static void runUIDelayed(Runnable r, long millis) {
	      getHandler().postDelayed(r, millis);
	}

	public static void runUIDelayed(Runnable r) {
	      getHandler().postDelayed(r,DELAYED_SHORT_TIME);
	}

	public static void removeRunUI(Runnable r) {
	      // Only pending posts of this exact Runnable instance are removed, so callers must keep
	      // the reference they posted.
	      getHandler().removeCallbacks(r);
	}

	public static void runUI(Runnable r) {
	      getHandler().post(r);
	}

	public static Handler getHandler() {
		if(handler==null) {
			handler = new Handler();
		}
		return handler;
	}

	protected void appInit() {
	}
	
	protected void appExit() {
	}

	protected void appReLogin() {
	}

	protected void onAppCrash(Throwable throwable, String time) {
	}
	
	public static void init() {
		if(instance!=null)
		{
			instance.appInit();
		}
	}

	public static void exit() {
		if(instance!=null)
		{
			instance.appExit();
		}
	}
	
	public static void reLogin() {
		if(instance!=null)
		{
			instance.appReLogin();
		}
	}
	
	public static void onCrash(Throwable throwable, String time) {
		if(instance!=null)
		{
			instance.onAppCrash(throwable, time);
		}
	}

	
	@Override
	public void onTerminate() {
	}

}
