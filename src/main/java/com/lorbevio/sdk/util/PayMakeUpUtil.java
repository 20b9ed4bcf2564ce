/*
 * Stores pending payment records in the SQLite file lorbevio.db and reads, updates and deletes
 * them by cpOrderId. Each method opens its own DatabaseHelper on that file at version 1, does one
 * operation and closes it, so no connection is kept between calls. Each inserted record starts
 * with timeNum "8". updateInitAndPay with type 3 lowers that count for a pay row. payOrder does
 * this on a background thread after a 2-second delay, then reports the payment as successful
 * through PopApi.
 */
package com.lorbevio.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorbevio.sdk.PopApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Two tables in lorbevio.db hold pending payments keyed by cpOrderId. An int type argument picks
 * the table: 0 for initpay, 1 for pay.
 */
public class PayMakeUpUtil {
	/**
	 * Delay in milliseconds (2,000) that payOrder waits before updating and reporting.
	 */
	private static	int threadTime = 2*1000;
	/**
	 * Opens and closes the database once, so any creation work in DatabaseHelper runs before the
	 * other methods are used.
	 */
	public static void create (Context context){
		DatabaseHelper dbHelper = new DatabaseHelper(context,"lorbevio.db",null,1); 
		dbHelper.getReadableDatabase();
		dbHelper.close();
	}
	
	
	/**
	 * 按cpOrderId删除记录：type 0 删除initpay表中的数据，type 1 删除pay表中的数据
	 * @param context
	 * @param cpOrderId
	 * @param type
	 */
	public static void deleteInitAndPay (Context context,String cpOrderId,int type){
		Log.d("SDK","deleteInitAndPay-flag:"+type);
		DatabaseHelper dbHelper = new DatabaseHelper(context,"lorbevio.db",null,1); 
		SQLiteDatabase db =	dbHelper.getWritableDatabase();
		// Any type other than 0 or 1 deletes nothing but still opens and closes the database.
		if (type == 0) {
			db.delete("initpay", "cpOrderId=?", new String[]{cpOrderId});
		}else if (type == 1) {
			db.delete("pay", "cpOrderId=?", new String[]{cpOrderId});
		}
		dbHelper.close();
	}
	
	public static void insertInitAndPay(Context context,int pay_id,int game_id,int server_id,
									String game_account,String productId,int roleid,String cpOrderId,
									String time,String sign,int type,String ext,String orderId,String timeNum){
		DatabaseHelper dbHelper = new DatabaseHelper(context,"lorbevio.db",null,1); 
		SQLiteDatabase db =	dbHelper.getWritableDatabase();
		// The initpay row gets the game, server, account and role fields. orderId is stored empty
		// and can be set later by updateInitAndPay type 0, so the orderId and ext arguments are
		// not used on this path.
		if (type == 0) {
			ContentValues values = new ContentValues();
			values.put("pay_id", pay_id);
			values.put("game_id", game_id);
			values.put("server_id", server_id);
			values.put("game_account", game_account);
			values.put("productId", productId);
			values.put("roleId", roleid);
			values.put("cpOrderId",cpOrderId);
			values.put("time", time);
			values.put("sign", sign);
			values.put("orderId", "");
			// timeNum is stored as the text "8" in both tables; updateInitAndPay type 3 parses it
			// back to an int.
			values.put("timeNum", "8");
			db.insert("initpay", null, values);
		}else if (type == 1) {
			ContentValues values = new ContentValues();
			values.put("cpOrderId", cpOrderId);
			values.put("extra", ext);
			values.put("payId", pay_id);
			values.put("time", time);
			values.put("sign", sign); 
			values.put("orderId", orderId); 
			values.put("timeNum", "8");
			db.insert("pay", null, values);
		}
		dbHelper.close();
	}
	
	
	/**
	 * 延迟后减少pay表中的剩余次数，并回调支付成功
	 * @param context
	 * @param payId
	 * @param orderId
	 * @param paypalOrderId
	 * @param originalJson
	 * @param signature
	 * @param price
	 * @param cpOrderId
	 * @param productId
	 * @param ext
	 */
	public static void payOrder(final Context context,final int payId,final String orderId,
			final String paypalOrderId,final String originalJson,final String signature,
			final float price,final String cpOrderId, final String productId,final String ext) {
		// Returns at once. The delay, the count update and the success call all run on this new
		// thread, in that order.
		Thread makeUpThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// An interrupt only cuts the wait short; the update and the success call still
					// run.
					Thread.sleep(PayMakeUpUtil.threadTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Needs a pay row for cpOrderId, since type 3 reads that row's timeNum before
				// lowering it.
				PayMakeUpUtil.updateInitAndPay(context, cpOrderId, "" , 3);
				PopApi.sharedInstance().lorbevioPaySuccess(context, payId, 
						productId, paypalOrderId, 
						originalJson, signature, price,
						cpOrderId, orderId, 1, ext);	
			}
		});
		
		makeUpThread.start();
		
	}
	
	
	
	/**
	 * Returns one matching row as a map of column name to string, or null when nothing matches; a
	 * null cpOrderId reads the whole table. Integer columns come back as text, so pay_id 12 is
	 * returned as "12".
	 */
	public  static Map<String,String> queryInitAndPay(Context context,String cpOrderId,int type) {
		DatabaseHelper dbHelper = new DatabaseHelper(context,"lorbevio.db",null,1); 
		SQLiteDatabase db =	dbHelper.getWritableDatabase();
		Map<String, String> hash = null;
		if (type == 0) {
	       Cursor cursor = null;
	       if (cpOrderId != null) {
	    	   // The filter is written cporderId, which SQLite matches to the cpOrderId column
	    	   // because column names are case-insensitive.
	    	   cursor = db.query("initpay",new String[]{"pay_id",
				  			"game_id","server_id","game_account","productId","roleId",
				  			"cpOrderId","time","sign","orderId","timeNum"},
				  			"cporderId=?",new String[]{cpOrderId}, null, null,
				                    null);
	       }else{
	    	    cursor = db.query("initpay",new String[]{"pay_id",
	                    "game_id","server_id","game_account","productId","roleId",
	                    "cpOrderId","time","sign","orderId","timeNum"},
	                    null,null, null, null, null);
	       }
		  // A new map is made for each row, so when several rows match, the result is the last row
		  // the cursor visits.
		  while (cursor.moveToNext()) {
		  	hash = new HashMap<String, String>();
		  	hash.put("pay_id", cursor.getString(cursor.getColumnIndex("pay_id")));
		  	hash.put("game_id",cursor.getString(cursor.getColumnIndex("game_id")));
		  	hash.put("server_id", cursor.getString(cursor.getColumnIndex("server_id")));
		  	hash.put("game_account", cursor.getString(cursor.getColumnIndex("game_account")));
		  	hash.put("productId",cursor.getString(cursor.getColumnIndex("productId")));
		  	hash.put("roleId", cursor.getString(cursor.getColumnIndex("roleId")));
		  	hash.put("cpOrderId",cursor.getString(cursor.getColumnIndex("cpOrderId")));
		  	hash.put("time",cursor.getString(cursor.getColumnIndex("time")));
		  	hash.put("sign",cursor.getString(cursor.getColumnIndex("sign")));
		  	hash.put("orderId",cursor.getString(cursor.getColumnIndex("orderId")));
		  	hash.put("timeNum",cursor.getString(cursor.getColumnIndex("timeNum")));
		  	Log.d("SDK", "query---->"+cursor.getString(cursor.getColumnIndex("cpOrderId"))+"---pay_id:"
		  	+ cursor.getString(cursor.getColumnIndex("pay_id")) + " haash:"+hash);
		   }
		   cursor.close();
		}else if (type == 1) {
            Cursor cursor = null;
            if (cpOrderId != null) {
                cursor = db.query("pay",new String[]{"cpOrderId",
                                    "extra","payId","time","sign","orderId","timeNum"},
                                    "cpOrderId=?",new String[]{cpOrderId}, null, null,
                                    null);
            }else{
                cursor = db.query("pay",new String[]{"cpOrderId",
                                    "extra","payId","time","sign","orderId","timeNum"},
                                    null,null, null, null, null);
            }
           while (cursor.moveToNext()) {
               hash = new HashMap<String, String>();
               hash.put("cpOrderId", cursor.getString(cursor.getColumnIndex("cpOrderId")));
               hash.put("extra",cursor.getString(cursor.getColumnIndex("extra")));
               hash.put("payId", cursor.getString(cursor.getColumnIndex("payId")));
               hash.put("time", cursor.getString(cursor.getColumnIndex("time")));
               hash.put("sign",cursor.getString(cursor.getColumnIndex("sign")));
               hash.put("orderId",cursor.getString(cursor.getColumnIndex("orderId")));
               hash.put("timeNum",cursor.getString(cursor.getColumnIndex("timeNum")));
               Log.d("SDK", "query2:---->"+hash);
           }
           cursor.close();
		}
		dbHelper.close();
		// Still null if the cursor had no rows or the type was neither 0 nor 1.
		return hash; 
	}
	
	
	/**
	 * Type 0 sets orderId on the initpay row. Type 3, not 1, lowers timeNum on the pay row. Any
	 * other type changes nothing.
	 */
	public static void updateInitAndPay (Context context,String cpOrderId,String orderId,int type){
		DatabaseHelper dbHelper = new DatabaseHelper(context,"lorbevio.db",null,1); 
		SQLiteDatabase db =	dbHelper.getWritableDatabase();
		if (type == 0) {
			ContentValues values = new ContentValues();
			values.put("orderId", orderId);
			db.update("initpay", values, "cpOrderId=?", new String[]{cpOrderId});
		}else if (type == 3) {
			ContentValues values = new ContentValues();
			Map<String, String> payTime = queryInitAndPay(context,cpOrderId,1);
		    String timeNum = payTime.get("timeNum");
			// A stored "8" is parsed to 8 and written back as 7, so each call lowers the count by
			// one.
			int num = Integer.parseInt(timeNum) - 1;
			values.put("timeNum",num);
			db.update("pay", values, "cpOrderId=?", new String[]{cpOrderId});
		}
		dbHelper.close();
	}
	

}
