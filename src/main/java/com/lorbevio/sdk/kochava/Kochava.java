package com.lorbevio.sdk.kochava;

import android.content.Context;
import android.util.Log;

import com.kochava.base.Tracker;
import com.kochava.base.Tracker.Event;

/**
 * Static wrapper around Tracker. The currency and user id set here are shared by the whole process
 * and are attached to every event sent afterwards.
 */
public class Kochava {
	static private String currency = "usd";
	static private String userId;

	public static void init(Context context,String kochavaId, String currencyCode){
		// Currency is stored before the tracker is configured. Events sent before init carry the
		// default "usd".
		currency = currencyCode;

		Tracker.configure(new Tracker.Configuration(context)
				.setAppGuid(kochavaId)
				.setLogLevel(3)
	    );
	}

	static public void openDeug(boolean b, boolean backGround) {
	}
	
	/**
	 * Events sent before this call carry a null user id.
	 */
	static public void setUserId(String szUserId){
		Log.d("SDK","Kochava-setUserId:"+szUserId);
		userId = szUserId;
	}

	/**
	 * 购买点击  description：下订单
	 * Called when the purchase button in your store is pressed.
	 * @param name			Provides a name or descriptor for what is being logged.	
	 * @param contentType  Type of content associated with event.
	 * @param contentId   Unique identifier for content associated with event.
	 */
	public static void checkoutStart(String name,String contentType,String contentId){
		Log.d("SDK","Kochava-checkoutStart");
		Event kochavaEvent = new Event(2)
		.setName(name)
		.setUserId(userId)
		.setCurrency(currency)
		.setContentId(contentId)
		.setContentType(contentType)
		;
		
		Tracker.sendEvent(kochavaEvent);
	}
	
	/**
	 * Description：下订单 
	 * Called when a purchase has successfully completed in your store.
	 * @param name	Provides a name or descriptor for what is being logged.	
	 * @param price   Price of the item.
	 * @param orderId	Transaction id for the purchase.
	 */
	public static void purchase(String name,float price,String orderId){
		Log.d("SDK","Kochava-purchase");
		// This event type is shared with onGooglePlayPurchaseResult. This path sends the order id
		// and user id, and no receipt.
		Event kochavaEvent = new Event(6)  
		.setName(name)
		.setUserId(userId)
		.setCurrency(currency)
		.setPrice(price)
		.setOrderId(orderId)
		;
		
		Tracker.sendEvent(kochavaEvent);
	}
	
	/**
	 * 用户注册完成 Description：注册
	 * Called when a user has completed registration for the service or game.
	 * @param name	Provides a name or descriptor for what is being logged.
	 * @param method	Method used for registering for the service or game.
	 */
	public static void registrationComplete(String name,String method){
		Log.d("SDK","Kochava-registrationComplete");
		Event kochavaEvent = new Event(8)  
		.setName(name)
		.setUserId(userId)
		.setRegistrationMethod(method)
		;
		
		Tracker.sendEvent(kochavaEvent);
	}
	
	/**
	 * view
	 * Called when something is viewed.
	 * @param name  Provides a name or descriptor for what is being logged.
	 */
	public static void view(String name){
		Log.d("SDK","Kochava-view()");
		Event kochavaEvent = new Event(11)
		.setName(name)
		.setUserId(userId);
		
		Tracker.sendEvent(kochavaEvent);
	}
	
	/**
	 * In-app purchase event.
	 * @param price  Price of item.
	 * @param productID   Google Play receipt data.
	 * @param purchaseData   Google Play receipt signature data.
	 */
	public static void onGooglePlayPurchaseResult(float price,String productID,String purchaseData){
		Log.d("SDK","Kochava-onGooglePlayPurchaseResult");
		// This event has a fixed name and no user id. It carries the Play receipt in place of an
		// order id.
		Event kochavaEvent = new Event(6)  
		.setGooglePlayReceipt(productID,purchaseData)
		.setPrice(price)
		.setCurrency(currency)
		.setName("in app purchase");
		Tracker.sendEvent(kochavaEvent);
	}
	
	
	/**
	 * custom  event.
	 * @param name   Custom event name.
	 * @param msg    Custom event value.
	 */
	public static void CustomEvents(String name,String msg){
		Log.d("SDK","Kochava-CustomEvents:"+name);
		// The name is used as the event name and also as the key of its single custom value.
		Event kochavaEvent = new Event(name)
		.addCustom(name,msg)
		.setName(name)
		;
		Tracker.sendEvent(kochavaEvent);
	}
	
}
