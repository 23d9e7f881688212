/*
 * Callback that reports whether an operation succeeded, through getResultType.
 */
package com.pritabex.dartnbiot.network.listener;

public abstract interface IRequestCtnListener {
	public abstract void getResultType(boolean isSuccess);

}
