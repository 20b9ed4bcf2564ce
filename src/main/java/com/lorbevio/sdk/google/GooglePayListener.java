package com.lorbevio.sdk.google;

/**
 * Handed to PopSDKApi.sdkInit by the game; the SDK calls no member of it.
 */
public interface GooglePayListener {
}
