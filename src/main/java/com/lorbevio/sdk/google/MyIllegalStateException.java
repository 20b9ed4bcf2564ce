/*
 * Unchecked, so catch blocks for IllegalStateException also catch it.
 */
package com.lorbevio.sdk.google;

/**
 * Thrown by the billing helper when it is used before setup or after dispose.
 */
public class MyIllegalStateException extends IllegalStateException {

	public MyIllegalStateException(String msg) {
		super(msg);
	}
}
