/*
 * Callback interface whose single method reports that an image save finished.
 */
package com.zendania.cm.heretothere;

public interface SaveImageListener{
    public void SaveComplete();
}
