package com.zendania.android.tsh.model;

import java.io.Serializable;

/**
 * Route of a driver log trip; its content is not read by the app.
 */
public class Route implements Serializable {

    private static final long serialVersionUID = 1L;
}
