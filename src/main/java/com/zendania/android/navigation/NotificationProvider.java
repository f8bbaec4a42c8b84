/*
 * Callback for passing a count to the app that appId identifies.
 */
package com.zendania.android.navigation;

public interface NotificationProvider{
    void updateNotification(int appId,int count);
}
