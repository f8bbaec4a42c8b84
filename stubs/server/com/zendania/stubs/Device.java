// Stand-in for the club server's OBD-device commands: the device password and serial number stored per member, the
// server's list of sensors (<pids> from stubs/data/rapture-device.xml), and the trip index the app reads before it
// reads trips from the device (user key kDELPHITripIndexKeyNew): the app never writes it back, so the server moves it
// on by the trips each addTrips stores, and the next read starts after them. Part of the Rapture stand-in.
package com.zendania.stubs;

import static com.zendania.stubs.Rapture.add;
import static com.zendania.stubs.Rapture.child;
import static com.zendania.stubs.Rapture.children;
import static com.zendania.stubs.Rapture.text;

import org.w3c.dom.Element;

final class Device {

    static final String TRIP_INDEX = "kDELPHITripIndexKeyNew";

    private Device() {
    }

    static void register(Rapture rapture) {
        rapture.register("getDevicePasswordDetails", Rapture.copying("devicePasswordDetails"));
        rapture.register("setDevicePasswordDetails", Rapture.storing("devicePasswordDetails"));
        rapture.register("setDeviceSerialNumber", Rapture.storing("deviceSerialNumber"));
        rapture.register("pidList", call -> {
            Element pids = child(rapture.state.getDocumentElement(), "pids");
            call.reply.appendChild(call.reply.getOwnerDocument().importNode(pids, true));
            return 0;
        });
        Rapture.Command addTrips = rapture.command("addTrips");
        rapture.register("addTrips", call -> {
            int code = addTrips.run(call);
            if (code == 0) {
                Element item = keyValue(call.member, TRIP_INDEX);
                int index = Integer.parseInt(text(item, "value"));
                child(item, "value").setTextContent(String.valueOf(index + children(child(call.request, "tripLog"), "trip").size()));
            }
            return code;
        });
    }

    /** The member's stored key-value item of this key, made (with value 0) when missing. */
    private static Element keyValue(Element member, String key) {
        Element values = CarData.stored(member, "keyValues");
        for (Element item : children(values, "keyValueItem")) {
            if (key.equals(text(item, "key"))) {
                return item;
            }
        }
        Element item = add(values, "keyValueItem", null);
        add(item, "key", key);
        add(item, "value", "0");
        return item;
    }
}
