/*
 * Receives the id of the photo the user taps in the strip.
 */
package com.zendania.cm.mytrips.widgets;

public interface PhotoBrowserListener
{
    public void photoClicked(int index);
}
