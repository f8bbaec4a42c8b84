/*
 * Holds the maps-receive permission name as a string constant.
 */
package com.zendania.racv;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.zendania.cm.find.era.permission.MAPS_RECEIVE";
    }
}
