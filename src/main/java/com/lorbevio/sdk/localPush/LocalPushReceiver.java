/*
 * Handles the alarm broadcasts set by LocalPush according to their "flag" extra. A "0" posts a
 * notification built from the "pushTitle" and "msg" extras, a "1" starts MyIntentService, and any
 * other value does nothing. The notification's icon and the activity it opens come from static
 * fields set by init. isBackground checks whether this app's package is missing from the
 * foreground, using running processes above API 19 and the top task otherwise.
 */
package com.lorbevio.sdk.localPush;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class LocalPushReceiver  extends BroadcastReceiver{
	private static Class className;
	private static int icon;
	
	/**
	 * Starts at true and turns false once this package is found in the foreground, so it returns
	 * true when the app is not in front and false when it is.
	 */
	public static boolean isBackground(final Context context) {						 //判断是否前后台
		  ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		  boolean isFront = true;
		  if (Build.VERSION.SDK_INT > 19) {
		      List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
		      if (appProcesses != null && !"".equals(appProcesses)) {
		    	  for (RunningAppProcessInfo appProcess : appProcesses) {  
		              // Only foreground-importance processes count, and each package listed in
		              // such a process is compared with this app's package name.
		              if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		            	  String[] pkgNameList = appProcess.pkgList;  
		                  for (String pkgName : pkgNameList) {  
		                	  if (pkgName.equals(context.getPackageName())) {
		                          Log.d("SDK","前台");
		                          isFront = false;
			                  } 
		                  }
		               }
		           } 
		      } 
		  } else {
		      // On older platforms only the single top task is read, and the app counts as in
		      // front when that task's top activity belongs to this package.
		      List<RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
		      if (taskList != null && taskList.size() > 0) {
			      if (taskList.get(0) != null) {
				     ComponentName componentName = taskList.get(0).topActivity;
				     if (componentName.getPackageName().equals(context.getPackageName())) {
				    	 Log.d("SDK","前台");
				    	 isFront = false;
				     } 
			      } 
		      } 
		  } 
		  return isFront;
	}
	
	/**
	 * These are static fields, set through LocalPush.init. They hold their values only for the
	 * life of the process; until then the icon is 0 and the target class is null, and a
	 * notification takes the app's icon and opens its launch screen.
	 */
	public static void init(Class className1,int icon1){
		className = className1;
		icon = icon1;
	}
	
	private void showNotification(Context context,String title, String message) {
	Log.i("SDK", "接受定时广播，发送通知");
	if (context == null) {
		Log.d("SDK","通知失败，Cocos2dxActivity为空..");
	} else {
	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	// A zero icon means init gave none, so the application's own icon is used.
	int icon = LocalPushReceiver.icon != 0 ? LocalPushReceiver.icon : context.getApplicationInfo().icon;			//设置图标
	long when = System.currentTimeMillis();
	Notification notification = new Notification(icon, title, when);
	notification.flags |= Notification.FLAG_AUTO_CANCEL; 		// 用户点击后自动失效   
	notification.flags |= Notification.FLAG_SHOW_LIGHTS;  	//显示闪灯
	notification.defaults = Notification.DEFAULT_ALL;     		//在不改变代码的情况下，设置默认闪灯、默认声音以及默认振动效果   
	notification.ledARGB = Color.BLUE;
	notification.ledOnMS = 5000;       
	//通知跳转消息
	Intent notificationIntent = className != null ? new Intent(context, className)
			: context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	// A tap opens className if init set one, and otherwise the package's launch intent.
	PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
	notification.setLatestEventInfo(context, title, message, contentIntent);
	// The fixed id 1 makes each new notification replace the previous one instead of stacking.
	notificationManager.notify(1, notification);
		}
	}		
	@Override
	public void onReceive(Context context, Intent intent) {  

		 
		String msg = intent.getStringExtra("msg");
		String pushTitle = intent.getStringExtra("pushTitle");
		String flag = intent.getStringExtra("flag");
		Log.i("SDK",msg+"         ------type"+"------------flag:"+flag);
	
		// Type 0 alarms carry flag "0" and type 1 alarms carry flag "1", so a missing flag matches
		// neither branch.
		if("0".equals(flag)){
			showNotification(context,pushTitle,msg);
		}else if ("1".equals(flag)){
			Intent intent1 = new Intent(context, MyIntentService.class);
			context.startService(intent1);
		}
	}  
}
