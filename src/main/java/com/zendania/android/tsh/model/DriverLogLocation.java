package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * Start or end location of a driver log trip; its content is not read by the app.
 */
@Root(strict = false)
public class DriverLogLocation implements Serializable {

    private static final long serialVersionUID = 1L;
}
