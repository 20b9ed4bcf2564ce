// Stand-in for the Facebook SDK's LoginAuthorizationType.
package com.facebook.internal;

public enum LoginAuthorizationType { READ, PUBLISH }
