/*
 * Stores and reads the current club name, the current branch name and a club-connect endpoint flag
 * in the private SharedPreferences file "tsh". Each setter writes one key with a synchronous
 * commit, and each getter reads it back with a default when nothing has been stored.
 */
package com.zendania.android.tsh.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TshUtils
{
    private static final String TSH_SHARED_PREFERENCE_NAME = "tsh";
    /**
     * Same value as Context.MODE_PRIVATE, so only this app can read the file.
     */
    private static final int PRIVATE_MODE = 0;
    private static final String CLUB_KEY = "currentClubName";
    private static final String BRANCH_KEY = "currentBranch";
    private static final String IS_CLUBCONNECT_KEY = "isClubConnectKey";

    public static void setCurrentClubName(Context context, String currentClubName)
    {
        SharedPreferences sharedPreferences;
        sharedPreferences =
                context.getSharedPreferences(TSH_SHARED_PREFERENCE_NAME, PRIVATE_MODE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(CLUB_KEY, currentClubName);
        // commit() writes to disk before returning, so a getter called right after sees the new
        // value; its boolean result is ignored.
        edit.commit();
    }

    public static String getCurrentClubName(Context context)
    {
        SharedPreferences sharedPreferences;
        sharedPreferences =
                context.getSharedPreferences(TSH_SHARED_PREFERENCE_NAME, PRIVATE_MODE);
        // Returns an empty string, not null, when no club name was saved.
        return sharedPreferences.getString(CLUB_KEY, "");
    }

    public static void setCurrentBranchName(Context context, String currentBranchName)
    {
        SharedPreferences sharedPreferences;
        sharedPreferences =
                context.getSharedPreferences(TSH_SHARED_PREFERENCE_NAME, PRIVATE_MODE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(BRANCH_KEY, currentBranchName);
        edit.commit();
    }

    public static String getCurrentBranchName(Context context)
    {
        SharedPreferences sharedPreferences;
        sharedPreferences =
                context.getSharedPreferences(TSH_SHARED_PREFERENCE_NAME, PRIVATE_MODE);
        // Same default as the club name.
        return sharedPreferences.getString(BRANCH_KEY, "");
    }


    public static void setIsClubConnectEndPoint(Context context, boolean isClubConnect)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TSH_SHARED_PREFERENCE_NAME, PRIVATE_MODE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(IS_CLUBCONNECT_KEY, isClubConnect);
        edit.commit();
    }

    public static boolean getIsClubConnectEndPoint(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TSH_SHARED_PREFERENCE_NAME, PRIVATE_MODE);
        // Defaults to false until setIsClubConnectEndPoint has been called.
        return sharedPreferences.getBoolean(IS_CLUBCONNECT_KEY, false);
    }
}
