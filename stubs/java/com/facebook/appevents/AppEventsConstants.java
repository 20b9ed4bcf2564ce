// Stand-in for the Facebook SDK's AppEventsConstants: the event and parameter names FacebookLog uses.
package com.facebook.appevents;

public class AppEventsConstants {
	/**
	 * These names lack the fb_ prefixes the Facebook SDK's constants carry, so logged events show
	 * other names.
	 */
	public static final String EVENT_NAME_ACTIVATED_APP = "activated_app", EVENT_NAME_VIEWED_CONTENT = "viewed_content",
			EVENT_NAME_INITIATED_CHECKOUT = "initiated_checkout", EVENT_NAME_PURCHASED = "purchased",
			EVENT_NAME_SPENT_CREDITS = "spent_credits", EVENT_NAME_ADDED_PAYMENT_INFO = "added_payment_info",
			EVENT_NAME_COMPLETED_REGISTRATION = "completed_registration", EVENT_NAME_ACHIEVED_LEVEL = "achieved_level",
			EVENT_NAME_UNLOCKED_ACHIEVEMENT = "unlocked_achievement";
	public static final String EVENT_PARAM_NUM_ITEMS = "num_items", EVENT_PARAM_CONTENT_TYPE = "content_type",
			EVENT_PARAM_CONTENT_ID = "content_id", EVENT_PARAM_CURRENCY = "currency",
			EVENT_PARAM_PAYMENT_INFO_AVAILABLE = "payment_info_available", EVENT_PARAM_SUCCESS = "success",
			EVENT_PARAM_REGISTRATION_METHOD = "registration_method", EVENT_PARAM_LEVEL = "level",
			EVENT_PARAM_DESCRIPTION = "description";
}
