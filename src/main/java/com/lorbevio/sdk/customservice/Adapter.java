/*
 * Each row uses pop_service_adapter_item, which ArrayAdapter expects to be a single TextView
 * showing the string.
 */
package com.lorbevio.sdk.customservice;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lorbevio.sdk.R;

import java.util.List;

/**
 * FAQ titles of CustomServiceMainActivity, one row each.
 */
public class Adapter extends ArrayAdapter<String> {

	public Adapter(Context context, List<String> titles) {
		super(context, R.layout.pop_service_adapter_item, titles);
	}
}
