/*
 * Member account details mapped from optional XML elements: name, email, and nested Addresses and
 * Phones wrappers. The name fields can only be read, while the email and both wrappers can be
 * replaced through setters.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class AccountDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String firstName;

    @Element(required = false)
    private String lastName;

    @Element(required = false)
    private String email;

    /**
     * Null when the element is absent. The lazily created list inside exists only once this
     * wrapper object exists.
     */
    @Element(required = false)
    private Addresses addresses;

    @Element(required = false)
    private Phones phones;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Addresses getAddresses() {
        return addresses;
    }

    public void setAddresses(Addresses addresses) {
        this.addresses = addresses;
    }

    public Phones getPhones() {
        return phones;
    }

    public void setPhones(Phones phones) {
        this.phones = phones;
    }
}
