/*
 * Holds command name strings; LOGIN is the name sent for login.
 */
package com.zendania.android.tsh.command;

public interface TSHCommand 
{
    public static final String LOGIN = "login";	
	
}
