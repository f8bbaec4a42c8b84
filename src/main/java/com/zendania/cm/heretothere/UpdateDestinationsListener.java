/*
 * Callback interface whose only method, updateComplete, takes and returns nothing.
 */
package com.zendania.cm.heretothere;

public interface UpdateDestinationsListener
{
	public void updateComplete();
}
