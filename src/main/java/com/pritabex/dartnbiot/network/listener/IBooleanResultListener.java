/*
 * Callback that receives a single boolean outcome through getResult.
 */
package com.pritabex.dartnbiot.network.listener;

public abstract interface IBooleanResultListener {
	public abstract void getResult(boolean result);

}
