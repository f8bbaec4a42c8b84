/*
 * Callback interface whose single method receives one Address.
 */
package com.zendania.android.maps;

import android.location.Address;

public interface ReverseGeocodeTaskListener {

    void updateAddress(Address address);

}
