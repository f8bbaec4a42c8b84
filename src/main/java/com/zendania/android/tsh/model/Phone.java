/*
 * Describes one phone number with its type and two flags, one for SMS and one for preferred, read
 * from optional XML elements and writable to a Java object stream.
 */
package com.zendania.android.tsh.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.simpleframework.xml.Element;

public class Phone implements Serializable {

    @Element(required = false)
    private String type;

    @Element(required = false)
    private String number;

    /**
     * An absent element leaves this flag, like isPreferred, false.
     */
    @Element(required = false)
    private boolean isSms;

    @Element(required = false)
    private boolean isPreferred;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSms() {
        return isSms;
    }

    public void setSms(boolean sms) {
        isSms = sms;
    }

    public boolean isPreferred() {
        return isPreferred;
    }

    public void setPreferred(boolean preferred) {
        isPreferred = preferred;
    }

    /**
     * Writes the fields in a fixed order: type, number, then the two flags.
     */
    public void writeObject(ObjectOutputStream out)
            throws IOException {
        out.writeObject(type);
        out.writeObject(number);
        out.writeBoolean(isSms);
        out.writeBoolean(isPreferred);
    }

    /**
     * Reads the fields in the same order writeObject writes them; changing either method alone
     * would mix up the values.
     */
    public void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        type = (String)in.readObject();
        number = (String)in.readObject();
        isSms = in.readBoolean();
        isPreferred = in.readBoolean();
    }
}
