/*
 * Implemented by types that report a name; command messages extend it.
 */
package com.zendania.android.tsh.command;

public interface IProvidesName 
{
	String getName();
}
