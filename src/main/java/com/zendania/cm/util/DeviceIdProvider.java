/*
 * Derives a device identifier string by hashing the Android ID, telephony device ID and SIM serial
 * number into a UUID.
 */
package com.zendania.cm.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        TelephonyManager tManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String telephonyDeviceID = tManager.getDeviceId();
        String telephonySerialID = tManager.getSimSerialNumber();

        // The Android ID hash forms the high 64 bits; the low 64 bits are the device ID hash
        // shifted left 32, ORed with the SIM serial hash.
        UUID deviceUuid = new UUID(androidID.hashCode(), ((long)telephonyDeviceID.hashCode() << 32) | telephonySerialID.hashCode());

        return deviceUuid.toString();
    }
}
