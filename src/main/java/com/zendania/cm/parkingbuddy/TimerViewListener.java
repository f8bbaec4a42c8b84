/*
 * Callback through which TimerView reports a touch-down on its inner disc.
 */
package com.zendania.cm.parkingbuddy;

public interface TimerViewListener
{
	public void interiorTouched();
}
