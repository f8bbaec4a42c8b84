/*
 * MIL states; CarHealthFragment parses these exact names with valueOf.
 */
package com.zendania.cm.carhealth;

public enum MILStatus
{
	UNAVAILABLE,
	OFF,
	ON;

}
