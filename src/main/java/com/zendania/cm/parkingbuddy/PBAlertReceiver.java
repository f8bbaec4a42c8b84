/*
 * Posts a status-bar notification that reopens a chosen activity of this app when tapped. The
 * title, message and activity class name are held in the receiver instance, and updateMsg changes
 * the text used by the next broadcast.
 */
package com.zendania.cm.parkingbuddy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;

import com.zendania.cm.R;

public class PBAlertReceiver extends BroadcastReceiver
{
	/**
	 * Without a no-argument constructor, the receiver has to be registered from code with an
	 * instance rather than declared in the manifest.
	 */
	public PBAlertReceiver(final String title, final String msg, final String mainActivityClsName )
	{
		super();
		this.title = title;
		this.msg = msg;
		this.mainActivityClsName = mainActivityClsName;
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		Notification.Builder builder = new Notification.Builder(context);
		// construct the intend to launch PB
		Intent launchPBIntent = new Intent();
		launchPBIntent.setComponent(new ComponentName(context.getPackageName(), mainActivityClsName));
		// Brings an existing instance of the activity to the front instead of stacking a new one.
		launchPBIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		launchPBIntent.putExtra("launch app", "parking buddy");
		launchPBIntent.putExtra("launched by", "notification");
		
		builder
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(title)
			.setContentText(msg)
			.setWhen(System.currentTimeMillis())
			.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
			.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
			.setLights(Color.RED, 1, 0)
			.setAutoCancel(true)
			.setContentIntent(PendingIntent.getActivity(context, -1, launchPBIntent, 0));
		
		Notification activeNotification = builder.build();
		NotificationManager notificationMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each broadcast replace the previous notification rather than add
		// another.
		notificationMgr.notify(1, activeNotification);
	}

	public void updateMsg(final String msg)
	{
		this.msg = msg;
	}
	
	private String title = null;
	private String msg = null;
	private String mainActivityClsName = null;
}
