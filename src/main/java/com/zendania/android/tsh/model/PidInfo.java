package com.zendania.android.tsh.model;

import java.io.Serializable;

/**
 * One pid entry of a getlatestPidInfo reply; its content is not read by the app.
 */
public class PidInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
