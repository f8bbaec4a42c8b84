package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * Route of a driver log trip; its content is not read by the app.
 */
@Root(strict = false)
public class Route implements Serializable {

    private static final long serialVersionUID = 1L;
}
