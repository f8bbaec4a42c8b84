package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class MembershipDetail implements Serializable {

    /**
     * Membership and level are optional and may be null.
     */
    @Element(required = false)
    protected String membership;
    /**
     * Required, so the XML read fails without it. It is a primitive, so it is false until set.
     */
    @Element(required = true)
    protected boolean acceptedTC;
    @Element(required = false)
    protected String level;

    /**
     * Gets the value of the membership property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getMembership() {
        return membership;
    }

    /**
     * Sets the value of the membership property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setMembership(String value) {
        this.membership = value;
    }

    /**
     * Gets the value of the acceptedTC property.
     */
    public boolean isAcceptedTC() {
        return acceptedTC;
    }

    /**
     * Sets the value of the acceptedTC property.
     */
    public void setAcceptedTC(boolean value) {
        this.acceptedTC = value;
    }

    /**
     * Gets the value of the level property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLevel() {
        return level;
    }

    /**
     * Sets the value of the level property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLevel(String value) {
        this.level = value;
    }

}
