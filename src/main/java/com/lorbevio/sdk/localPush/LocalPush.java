/*
 * Schedules local notifications through AlarmManager alarms that broadcast to LocalPushReceiver.
 * init must run before a type 0 pull, and onlineInit before a type 1 pull, since each supplies the
 * activity that pull uses. Only the latest PendingIntent is kept, and it is the one cancelAlarm
 * cancels.
 */
package com.lorbevio.sdk.localPush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalPush extends Activity {
	private static AlarmManager alarmMgr;
	private static PendingIntent alarmIntent;
	private static Activity context;
	private static Activity makeUpContext;

	public static void cancelAlarm(){
		if(alarmMgr != null){
			Log.d("SDK","LocalPush-cancelAlarm");
			alarmMgr.cancel(alarmIntent);
		}
	}
	
	public static void init(Activity activity,Class className,int icon){

		context = activity;
		LocalPushReceiver.init(className,icon);	
	}
	
	public static void onlineInit(Activity activity){
		makeUpContext = activity;
	}
	
	public static void pull(String pushTitle,final String msg,int time,int type){
		
		Log.d("SDK","LocalPush-PULL");
		if(type == 0){	
			Intent intent = new Intent(context,LocalPushReceiver.class);
		
			intent.putExtra("pushTitle", pushTitle);
			intent.putExtra("msg", msg);
			intent.putExtra("flag", "0");

			// Request code 0 with FLAG_UPDATE_CURRENT makes a later type 0 pull reuse this alarm
			// and replace its extras.
			alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			long firstime = System.currentTimeMillis();
			
			// Here time is in minutes: 30 gives 30*60*1000 = 1,800,000 ms from now.
			firstime += time*60*1000L;
			
			alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			alarmMgr.set(AlarmManager.RTC_WAKEUP, firstime ,alarmIntent);

		} else if(type == 1){
		
			Intent intent1 = new Intent(makeUpContext,LocalPushReceiver.class);	
			intent1.putExtra("flag", "1");
			alarmIntent = PendingIntent.getBroadcast(makeUpContext, 1, intent1, 0);
			long firstime = System.currentTimeMillis();
			
			// For type 1, time is in seconds and is also the repeat interval: 60 fires after
			// 60,000 ms and then every 60,000 ms.
			firstime += time*1000;
			
			alarmMgr = (AlarmManager) makeUpContext.getSystemService(Context.ALARM_SERVICE);

			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, firstime, 1000*time, alarmIntent);
			
			} 
	} 

}
