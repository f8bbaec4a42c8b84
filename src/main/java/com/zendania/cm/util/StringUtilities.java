/*
 * Splits comma-separated strings into a list of integers, a list of strings, or an Address's
 * street, suburb and state.
 */
package com.zendania.cm.util;

import com.zendania.android.tsh.model.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class StringUtilities {

    private static final Logger log = Logger.getLogger("StringUtilities");


    /**
     * Separates a comma-separated string of favourite ids into integers.
     * Entries that cannot be parsed are skipped.
     */
    public static List<Integer> convertStringToIntegers(String favouritesString){
        List<Integer> favouritesInt = new ArrayList<Integer>();
        // Parts are not trimmed, so "3, 5,x" gives [3] because " 5" and "x" fail to parse and are
        // only logged.
        String[] favouriteStr = favouritesString.split(",");
        for (String id: favouriteStr){
            try{
                favouritesInt.add(Integer.parseInt(id));
            }catch (NumberFormatException ex){
                log.warning("Error parsing favourite " + ex.getMessage());
            }
        }
        return favouritesInt;
    }

    /**
     * Separates a comma-separated string into its values.
     */
    public static List<String> splitString(String valueString){
        List<String> valuesStr = new ArrayList<String>();
        // split drops trailing empty parts but keeps leading and inner ones: "a,b,," gives [a, b]
        // and ",a" gives ["", a].
        String[] values = valueString.split(",");
        for (String value: values){
            valuesStr.add(value);
        }
        return valuesStr;
    }

    /**
     * Take string and convert to address, based on it's format
     */
    public static Address getAddressFromString(String addressStr) {
        Address address = new Address();

        String strBuf[] = addressStr.split(",");
        // With three or more parts the last three are street, suburb and state, so "Unit 2,10 Main
        // St,Springfield,VIC" gives street "10 Main St" and drops "Unit 2".
        if (strBuf.length >= 3) {
            address.setState(strBuf[strBuf.length - 1]);
            address.setSuburb(strBuf[strBuf.length - 2]);
            address.setStreet(strBuf[strBuf.length - 3]);
        } else if (strBuf.length == 2) {
            address.setStreet(strBuf[0]);
            address.setSuburb(strBuf[1]);
        } else {
            // A string with no comma becomes the street unchanged.
            address.setStreet(addressStr);
        }

        return address;
    }


}
