/*
 * Carries a membership number as an optional XML element. It has a setter but no getter, and its
 * non-strict root makes parsing ignore extra elements.
 */
package com.zendania.android.tsh.model.racvera;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ERAUser implements Serializable
{

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String membershipNumber;

    public void setMembershipNumber( String membershipNumber )
    {
        this.membershipNumber = membershipNumber;
    }

}
