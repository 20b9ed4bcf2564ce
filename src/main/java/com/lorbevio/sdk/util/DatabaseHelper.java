/*
 * On first open, creates the initpay table of order rows and the pay table of payment rows, both
 * with a timeNum column. Neither table has a key or a unique column, so nothing here stops two
 * rows from sharing a cpOrderId.
 */
package com.lorbevio.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The pending-payment database of PayMakeUpUtil: tables initpay and pay.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("SDK", "DatabaseHelper-onCreate");
		// onCreate runs only when the database file does not exist yet, so a schema change here
		// doesn't reach installs that already have it.
		db.execSQL("create table initpay (pay_id integer, game_id integer, server_id integer,"
				+ " game_account text, productId text, roleId integer, cpOrderId text, time text,"
				+ " sign text, orderId text, timeNum integer)");
		db.execSQL("create table pay (cpOrderId text, extra text, payId integer, time text,"
				+ " sign text, orderId text, timeNum integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
