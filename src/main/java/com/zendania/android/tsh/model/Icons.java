package com.zendania.android.tsh.model;

import java.io.Serializable;

/**
 * Icons of a fuel station; their content is not read by the app.
 */
public class Icons implements Serializable {

    private static final long serialVersionUID = 1L;
}
