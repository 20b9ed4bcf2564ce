/*
 * Google Play in-app billing for the SDK, built on one static IabHelper whose setup result gates
 * every purchase. init sets up the helper and, once setup succeeds, queries the inventory to
 * consume leftover purchases of the configured skus. showGameCoin records the product and price
 * and asks PopApi to create a platform order. payGameCoin records the order ids, then queries the
 * inventory, consumes and launches the purchase flow on the UI thread. Each consumed purchase is
 * reported through onPaySuccessed from the shared static product, price and order fields, so a
 * newer payment call changes what older callbacks report.
 */
package com.lorbevio.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorbevio.sdk.NoticeBindActivity;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.trivialdrivesample.util.IabHelper;
import com.lorbevio.sdk.trivialdrivesample.util.IabResult;
import com.lorbevio.sdk.trivialdrivesample.util.Inventory;
import com.lorbevio.sdk.trivialdrivesample.util.Purchase;
import com.lorbevio.sdk.ui.UiUtil;

public class GooglePayApi {

	/** 登陆 */
	public static final int REQUEST_CODE_SIGN_IN = 1;
	/** 补充服务# */
	public static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;

	
	/** RequestCode */
	private static final int RC_REQUEST = 10001; // arbitrary request code for the purchase
												
	/** sdk上下文 */
	private static Context context;
	/** 商品id */
	private static String productId = "",productPrice="";
    /**
     * Both are set only by payGameCoin and read in onPaySuccessed.
     */
    private static String cpOrderId = "",orderId="";//设置CP订单号码备用和orderId
    /**
     * Set to true by payGameCoin and never reset in this class.
     */
    private static boolean googlePayFlag=false;
    private static String OtherParameters="" ; 
	/** 商品库 */
	static IabHelper mHelper;
	/** google商品sku(mHelper用) */
	private static String[] google_skus;
	/**
	 * Becomes true only when setup succeeds; payGameCoin checks it before making any billing call.
	 */
	static boolean iap_is_ok = false;

	// Listener that's called when we finish querying the items and subscriptions we own
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("SDK", "Query inventory finished" + "-result" + result);
			if (result.isFailure()) {
				return;
			}
			
			Log.d("SDK", "Query inventory was successful.");
			// Consume every known sku that still has an unconsumed purchase
			if (google_skus != null && google_skus.length > 0) {
				for (String google_sku : google_skus) {
					if(inventory.hasPurchase(google_sku)){
						Log.d("SDK", "查询到有未完成订单，商品sku： " + google_sku);
						try {
							// A failing consume is printed and the loop goes on with the next sku.
							mHelper.consumeAsync(inventory.getPurchase(google_sku), mConsumeFinishedListener);
						} catch (MyIllegalStateException e) {
							e.printStackTrace();
						} 
					}
				}
			}
         
			
			Log.d("SDK", "查询完成; 接下来可以操作UI线程了..");
			
		}
	};

	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("SDK", "Purchase finished: " + result + ", purchase: " + purchase);
			// A failed purchase is only logged and nothing is reported to the platform.
			if (result.isFailure()) {
				Log.d("SDK", "Error purchasing: " + result);
				
				return;
			}else{
				Log.d("SDK", "Purchase successful!!!.");
				// The purchase is not consumed here; the inventory query below finds it, consumes
				// it and reports it. "1" is sent here, while payGameCoin sends "0" when it starts
				// a fresh purchase or billing is not ready.
				FacebookLog.showInitiatedCheckout(productId, "1");
                try {
             
                	mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (MyIllegalStateException e) {
					e.printStackTrace();
				} 
			}
		}
	};

	// Called when consumption is complete
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d("SDK", "Consumption finished. Purchase: " + purchase + ", result: " + result);
			// On success the report asks for another inventory query, so other owned skus get
			// consumed too. On failure the purchase stays unconsumed for a later query.
			if (result.isSuccess()) {
				Log.d("SDK", "支付成功");
			   
				onPaySuccessed(context, purchase,true,OtherParameters);//通知平台支付成功并重新查询库存
			} else {
				Log.d("SDK", "Error while consuming: " + result);
			}
		}
	};
	
	
	public static IabHelper getIabHelper(){
		return mHelper;
	}
	
	
	/**
	 * Returns false when the helper throws the caught exception. mHelper is used without a null
	 * check, so init must have run first.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean flag =false;
		try {
			flag=getIabHelper().handleActivityResult(requestCode, resultCode, data);

		} catch (MyIllegalStateException e) {
			e.printStackTrace();
		}
		return flag;
	}

	
	
	/**
	 * 初始化谷歌支付
	 * @param con
	 * @param appKey
	 * @param publicKey
	 * @param gameSkus
	 */
	public static void init(Context con,String appKey,String publicKey,String[] gameSkus){
		
		// The skus are stored before setup starts because the setup callback's inventory query
		// consumes them.
		google_skus = gameSkus;
		mHelper = new IabHelper(con, publicKey);
		 // OnIabSetupFinishedListener()监听用于异步运行，
        //当设定完成时，将会被调用
		try {
			  mHelper.startSetup(appKey,new IabHelper.OnIabSetupFinishedListener() {
				
				@Override
				public void onIabSetupFinished(IabResult result) {
					Log.d("SDK","Setup finished.");
					  // On failure iap_is_ok stays false, so payGameCoin only shows a toast.
					  if (!result.isSuccess()) {
					    	Log.d("SDK","Error " + "Problem setting up in-app billing: " + result);
					    	return;
					    }else{
					    	iap_is_ok = true;
					    	
					    	// Hooray, IAB is fully set up!  Now, let's get an inventory of stuff we own.
					        Log.d("SDK",   "Setup successful. Querying inventory.");
					        try {
								mHelper.queryInventoryAsync(mGotInventoryListener);
							} catch (MyIllegalStateException e) {
								e.printStackTrace();
							} 
					    
					    }
					
					 
					   
					
				}
			}); 
		} catch (MyIllegalStateException e) {
			e.printStackTrace();
		} 
	
	}
	
    public static boolean isGooglePayFlag() {
		return googlePayFlag;
	}

	public static void onDestroy(){
		// Covers the case where init was never called.
		if(mHelper != null){
			mHelper.dispose();
		}
	}
	
	/**
	 * Sends the purchase JSON and signature to the platform with the static product, price and
	 * order fields. If productPrice is still "" or is not numeric, parseFloat throws, and the
	 * catch skips the report, the bind notice and the re-query.
	 */
	static void onPaySuccessed(Context con,Purchase purchase,boolean queryAgain,String OtherParameters) { 
		Log.d("SDK", "onPaySuccessed");
		String purchaseData = purchase.getOriginalJson();
		String dataSignature = purchase.getSignature();
	
		 

		try {
			PopApi.sharedInstance()
			.lorbevioPaySuccess(con, 9,productId,"", purchaseData, dataSignature,Float.parseFloat(productPrice), cpOrderId, orderId, 0,OtherParameters);
	  // After reporting, an unbound account is sent to NoticeBindActivity. This needs con to be
	  // able to start an activity.
	  if(!PopApi.sharedInstance().isBindStatus()){
			   	   con.startActivity(new Intent(con, NoticeBindActivity.class));
			      }
		// True from the shared consume listener. False from payGameCoin's path, which launches a
		// purchase itself right after.
		if(queryAgain){
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}
		
	} catch (Exception e) {
		e.printStackTrace();
	}  
	}
	 
 	
	/**
	 * The productId parameter hides the static field. Purchase flows use the argument, while
	 * onPaySuccessed reports the static productId set by showGameCoin.
	 */
	public static void  payGameCoin(final Activity ac,final String productId,final String price,final String orderId,final String cpOrderId,final String OtherParameters)
	{   googlePayFlag = true;
	    GooglePayApi.orderId = orderId;
		GooglePayApi.cpOrderId=cpOrderId;
		GooglePayApi.OtherParameters=OtherParameters;
		ac.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.d("SDK", "showGameCoin-productID="+productId);
				if(iap_is_ok){
					Log.d("SDK", "showGameCoin-iap_is_ok");
					try {
						mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
							 
							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inv) {
								 Log.d("SDK", "result:"+result.getMessage());
								// When the query fails, the purchase is launched directly without
								// checking for leftovers.
								if(result.isFailure()){
									try {
										mHelper.launchPurchaseFlow(ac, productId, RC_REQUEST, mPurchaseFinishedListener);
									} catch (MyIllegalStateException e) {
										e.printStackTrace();
									}
								}else{
									// 存在未消耗的购买时先消耗，再重新发起购买
									if (inv.hasPurchase(productId)) {
										Log.d("SDK", "查询到有未完成订单，商品sku： "
												+ inv);
										try {
											mHelper.consumeAsync(inv.getPurchase(productId),
													new IabHelper.OnConsumeFinishedListener() {

														@Override
														public void onConsumeFinished(
																Purchase purchase,
																IabResult result) {
															if (result
																	.isSuccess()) {
																Log.d("SDK",
																		"支付成功");
															
																onPaySuccessed(ac,purchase,false,OtherParameters);
															} else {
																Log.d("SDK",
																		"Error while consuming: "
																				+ result);
														
															}
															//再次购买
															try {
																mHelper.launchPurchaseFlow(ac,
																		productId,
																		RC_REQUEST,
																		mPurchaseFinishedListener);
															} catch (MyIllegalStateException e) {
																e.printStackTrace();
															}
														}
													});
										} catch (MyIllegalStateException e) {
											e.printStackTrace();
										}

									}else{
										try {
											mHelper.launchPurchaseFlow(ac, productId, RC_REQUEST, mPurchaseFinishedListener);
										} catch (MyIllegalStateException e) {
											e.printStackTrace();
										}
										FacebookLog
										.showInitiatedCheckout(productId,"0");
									}
								}
							}
						});
					} catch (MyIllegalStateException e) {
						e.printStackTrace();
					}
				}else{
					// Setup is not retried here; the user is only told to restart.
					Log.d("SDK", "showGameCoin-else:Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试");
					UiUtil.showToast(ac, "Google Play failed to initialize and is currently unable to pay. Please make sure your region supports Google Play payments or restart the game.");
					FacebookLog
					.showInitiatedCheckout(productId,"0");
				}
			}
		});	 
		
	}
	
	/**
	 * 支付 
	 * @param con
	 * @param productID
	 * @param productPrice
	 * @param channel
	 * @param gameSerId
	 * @param roleUid
	 * @param OtherParameters
	 */

	public static void showGameCoin(Context con,String productID,String productPrice,int channel,int gameSerId,String roleUid,String OtherParameters){
		// A busy helper rejects the request. mHelper must be non-null, so init has to run first.
		if(mHelper.ismAsyncInProgress()){
			Log.d("SDK", "showGameCoin-ismAsyncInProgress:"+mHelper.ismAsyncInProgress());
			UiUtil.showToast(con, "Operate too frequently, please try later");
		}else{
			// context is kept for mConsumeFinishedListener, which reports with it.
			context=con;
			GooglePayApi.productId = productID;
			GooglePayApi.productPrice=productPrice;
			Log.d("SDK", "showGameCoin2");
			PopApi.sharedInstance().initPayOrder(con, 9,channel, productID, productPrice, gameSerId, roleUid, 0, "", 0f, OtherParameters);
		}
	}
 

}
