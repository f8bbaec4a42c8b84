/*
 * Location subtype whose non-strict root lets unknown XML elements be skipped on read.
 */
package com.zendania.android.tsh.model.racvera;

import com.zendania.android.tsh.model.Location;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ERALocation extends Location
{

    private static final long serialVersionUID = 1L;

}
