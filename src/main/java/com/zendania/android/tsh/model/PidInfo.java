package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * One pid entry of a getlatestPidInfo reply; its content is not read by the app.
 */
@Root(strict = false)
public class PidInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
