/*
 * Shares its simple name with both the parent and the javax class, so those are written fully
 * qualified here.
 */
package com.lorbevio.sdk.util;

/**
 * The https socket factory of HttpConnection, over the platform's default TLS context.
 */
public class SSLSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {

	public SSLSocketFactory() {
		super((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
	}
}
