/*
 * Resolves theme attributes against a theme style id saved in the SharedPreferences file
 * "currentTheme". Both getResourceId overloads read the saved id and return the resource id that
 * the attribute points to in that style, or 0 when it has none.
 */
package com.zendania.android.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;

public class ThemeUtilities
{

    private static final String CURRENT_THEME_KEY          = "currentThemeKey";
    private static final String SHARED_PREFERENCE_CURRENT_THEME = "currentTheme";

    public static int getResourceId(Context context, int attr)
    {
        int[] attrs = new int[] {attr };
        int defaultTheme = getCurrentThemeId(context);
        // Looks up the single attribute in the saved style; the TypedArray must be recycled after
        // the read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(defaultTheme, attrs);
        int attributeResourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return attributeResourceId;
    }

    public static int getResourceId(Context context, String type)
    {
        // Resolves an attribute name to its id in this app's package; getIdentifier returns 0 when
        // no such attribute exists.
        int defined = context.getResources().getIdentifier(type, "attr", context.getPackageName());
        int[] attrs = new int[] {defined };
        int defaultTheme = getCurrentThemeId(context);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(defaultTheme, attrs);
        int attributeResourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return attributeResourceId;
    }

    public static void setCurrentThemeId(Context context, int themeId)
    {
        SharedPreferences sharedPreferences;
        sharedPreferences =
                context.getSharedPreferences(SHARED_PREFERENCE_CURRENT_THEME, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(CURRENT_THEME_KEY, themeId);
        edit.commit();
    }

    public static int getCurrentThemeId(Context context)
    {
        SharedPreferences sharedPreferences;
        sharedPreferences =
                context.getSharedPreferences(SHARED_PREFERENCE_CURRENT_THEME, 0);
        // Returns 0 when no theme has been saved.
        return sharedPreferences.getInt(CURRENT_THEME_KEY, 0);
    }

}
