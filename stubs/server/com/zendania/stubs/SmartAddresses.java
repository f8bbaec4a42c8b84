// Stand-in for the club server's smart-address commands (getSmartAddresses, saveSmartAddresses, updateSmartAddresses,
// deleteSmartAddresses): the member's <smartAddresses> of <smartAddress> (id, label, address, latitude, longitude,
// favorite, image, bufferRadius), in the wire format's element names. Part of the Rapture stand-in.
// The app learns the ids only from getSmartAddresses, so an update or delete sent without an id finds the stored
// address at the same position.
package com.zendania.stubs;

import static com.zendania.stubs.Rapture.add;
import static com.zendania.stubs.Rapture.child;
import static com.zendania.stubs.Rapture.children;
import static com.zendania.stubs.Rapture.text;

import org.w3c.dom.Element;

final class SmartAddresses {

    private SmartAddresses() {
    }

    static void register(Rapture rapture) {
        rapture.register("getSmartAddresses", call -> {
            if (!call.copy("smartAddresses")) {
                call.add("smartAddresses", null);
            }
            return 0;
        });
        rapture.register("saveSmartAddresses", call -> {
            Element stored = stored(call.member);
            for (Element sent : sent(call)) {
                Element copy = (Element) stored.appendChild(stored.getOwnerDocument().importNode(sent, true));
                setId(copy, newId(stored));
            }
            return 0;
        });
        rapture.register("updateSmartAddresses", call -> {
            Element stored = stored(call.member);
            for (Element sent : sent(call)) {
                Element old = find(stored, sent);
                Element copy = (Element) stored.getOwnerDocument().importNode(sent, true);
                if (old != null) {
                    setId(copy, text(old, "id"));
                    stored.replaceChild(copy, old);
                } else {
                    stored.appendChild(copy);
                    setId(copy, newId(stored));
                }
            }
            return 0;
        });
        rapture.register("deleteSmartAddresses", call -> {
            Element stored = stored(call.member);
            for (Element sent : sent(call)) {
                Element old = find(stored, sent);
                if (old != null) {
                    stored.removeChild(old);
                }
            }
            return 0;
        });
    }

    private static Iterable<Element> sent(Rapture.Call call) {
        return children(child(call.request, "smartAddresses"), "smartAddress");
    }

    /** The member's stored smart addresses, made empty when there are none yet. */
    private static Element stored(Element member) {
        Element stored = child(member, "smartAddresses");
        return stored != null ? stored : add(member, "smartAddresses", null);
    }

    /** The stored address with the sent one's id, else (no id sent) the one at the same position, or null. */
    private static Element find(Element stored, Element sent) {
        String id = text(sent, "id");
        for (Element address : children(stored, "smartAddress")) {
            if (id != null ? id.equals(text(address, "id"))
                    : samePosition(address, sent)) {
                return address;
            }
        }
        return null;
    }

    private static boolean samePosition(Element a, Element b) {
        try {
            return Double.parseDouble(text(a, "latitude")) == Double.parseDouble(text(b, "latitude"))
                    && Double.parseDouble(text(a, "longitude")) == Double.parseDouble(text(b, "longitude"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String newId(Element stored) {
        int max = 0;
        for (Element address : children(stored, "smartAddress")) {
            String id = text(address, "id");
            if (id != null && id.matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(id));
            }
        }
        return String.valueOf(max + 1);
    }

    /** Sets the address's id element, first among its children as the wire format has it. */
    private static void setId(Element address, String id) {
        Element old = child(address, "id");
        if (old != null) {
            address.removeChild(old);
        }
        Element element = address.getOwnerDocument().createElement("id");
        element.setTextContent(id);
        address.insertBefore(element, address.getFirstChild());
    }
}
