/*
 * Declares a class with no members or behaviour in this package.
 */
package com.zendania.cm.parkingbuddy;

public class Utils
{
}
