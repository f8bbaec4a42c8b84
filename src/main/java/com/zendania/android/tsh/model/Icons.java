package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * Icons of a fuel station; their content is not read by the app.
 */
@Root(strict = false)
public class Icons implements Serializable {

    private static final long serialVersionUID = 1L;
}
