/*
 * Looks up the branch name in the app_setting.properties asset, defaulting to PROD.
 */
package com.zendania.racv.utils;

import android.content.Context;

import com.zendania.cm.util.PropertyReader;

/**
 * RACV configuration helpers.
 */
public class RACVUtils {

    private static final String APP_SETTING_FILE = "app_setting.properties";
    private static final String BRANCH_KEY = "branch";
    private static final String DEFAULT_BRANCH = "PROD";

    public static String getBranchName(Context context) {
        String branch = new PropertyReader(context).getProperties(APP_SETTING_FILE).getProperty(BRANCH_KEY);
        // A missing asset or missing key gives null here, and a value of only whitespace counts as
        // blank.
        if (branch == null || branch.trim().length() == 0) {
            return DEFAULT_BRANCH;
        }
        return branch.trim();
    }
}
