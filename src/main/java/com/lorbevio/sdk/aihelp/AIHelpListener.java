/*
 * Callback that CustomServiceActivity calls with hide(true) when the support prompt state changes.
 */
package com.lorbevio.sdk.aihelp;

public interface AIHelpListener {
	public abstract void hide(boolean b);
}
