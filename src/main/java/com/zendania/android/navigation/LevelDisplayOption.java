package com.zendania.android.navigation;

/**
 * This any navigation selection items level 2 items can be either disabled or hidden according to this enum
 */
public enum LevelDisplayOption {

    /** hide */
    HIDDEN,
    /** disable */
    DISABLED
}
