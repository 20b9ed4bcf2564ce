/*
 * Forwards game analytics to Facebook App Events through one shared AppEventsLogger kept in static
 * fields. init creates the logger, and initParams stores the currency names that the checkout
 * event sends. onResume and onPause drive app activation tracking and work without init, while
 * every show method needs the logger.
 */
package com.lorbevio.sdk.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

/**
 * Static wrapper for Facebook app event logging. Every show method does nothing until init has
 * created the logger.
 */
public class FacebookLog {

    private static AppEventsLogger logger;
    /**
     * Set only by initParams; both stay null until then, so checkout events sent earlier carry
     * null in those fields.
     */
    private static String gameCurrencyName;
    private static String currencyCode;

    public static void init(Activity activity) {
        logger = AppEventsLogger.newLogger(activity);
    }

    public static void initParams(String currencyType, String currencyCode) {
        gameCurrencyName = currencyType;
        FacebookLog.currencyCode = currencyCode;
    }

    public static void onResume(Activity activity) {
        AppEventsLogger.activateApp(activity);
    }

    public static void onPause(Activity activity) {
        AppEventsLogger.deactivateApp(activity);
    }

    /**
     * Sends the viewed-content event with an empty parameter bundle.
     */
    public static void showViewedContent() {
        if (logger != null) {
            Log.d("SDK","showViewedContent-Fackebook");
            Bundle parameters = new Bundle();

            logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, parameters);
        }
    }

    /**
     * desc fills both the content type and the content id.
     */
    public static void showInitiatedCheckout(String desc,String orderid){
        if (logger != null) {
            Log.d("SDK","showInitiatedCheckout-Fackebook");
            Bundle parameters = new Bundle();

            // The game currency name goes in the item-count field and currencyCode in the
            // currency field. orderid is sent as the payment-info flag.
            parameters.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, gameCurrencyName);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, desc);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,desc);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode);
            parameters.putString(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE,orderid);
            logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, parameters);
        }
    }

    /**
     * Logs up to three events per call: a purchase valued at amount in USD when success is "1", a
     * spent-credits event when googlePlay is "google", and an added-payment-info event carrying
     * success on every call.
     */
    public static void showPurchased(String productId,String amount, String success, String googlePlay) {

        if (logger != null) {
            Log.d("SDK","showPurchased-facebook-amount:"+productId+"   price:"+amount+"  flag:"+success+" googleFlag:"+googlePlay);
            if ("1".equals(success)) {
                Log.d("SDK","showPurchased-facebook-1");
                Bundle parametersA = new Bundle();
                parametersA.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, amount);
                parametersA.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
                parametersA.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,productId);
                parametersA.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
                // amount must parse as a double, for example "4.99"; otherwise parseDouble throws
                // NumberFormatException, and none of this call's events are sent.
                logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED,
                        Double.parseDouble(amount), parametersA);
            }

            if ("google".equals(googlePlay)) {
                Log.d("SDK","showPurchased-facebook-google");
                Bundle parametersA = new Bundle();
                parametersA.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
                parametersA.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,productId);
                logger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS,
                        parametersA);
            }
            Bundle parametersB = new Bundle();
            parametersB.putString(AppEventsConstants.EVENT_PARAM_SUCCESS, success);
            logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO,parametersB);

        }
    }

    public static void showRegistration(String method){
        if (logger != null) {
            Log.d("SDK", "showRegistration-method:" + method);
            Bundle parames = new Bundle();
            parames.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parames);
        }
    }
    /**
     * Logs activation as an ordinary event, apart from the activateApp call in onResume.
     */
    public static void showActivatedApp() {
        if (logger != null) {
            Log.d("SDK","showActivatedApp");
            logger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
        }
    }

    public static void showAchievedLevel(String level) {

        if (logger != null) {
            Log.d("SDK","showAchievedLevel-Fackebook-level:"+level);
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
            logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
        }
    }

    /**
     * Writes its debug log even when the logger is null, unlike the other show methods; the event
     * itself is sent only after init.
     */
    public static void showUnlockedAchievement(String description) {
        Log.d("SDK","showUnlockedAchievement-method:"+description);
        if (logger != null) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
            logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
        }
    }
}
