/*
 * Vehicle sent as XML with just its registration. It has a setter but no getter, and its
 * non-strict root makes parsing ignore unknown elements.
 */
package com.zendania.android.tsh.model.racvera;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Vehicle implements Serializable
{

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String registration;

    public void setRegistration( String registration )
    {
        this.registration = registration;
    }

}
