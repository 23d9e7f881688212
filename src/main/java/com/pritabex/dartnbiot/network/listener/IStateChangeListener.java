/*
 * Callback that receives a state change as an event name and a state string.
 */
package com.pritabex.dartnbiot.network.listener;

public interface IStateChangeListener {
	public abstract void setState(String event, String state);
}
