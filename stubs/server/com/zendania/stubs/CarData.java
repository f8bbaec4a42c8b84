// Stand-in for the club server's car-data commands: user key values, events and sensor values, fault codes, trip dates.
// Part of the Rapture stand-in; the member's stored elements keep the wire format's names.
package com.zendania.stubs;

import static com.zendania.stubs.Rapture.add;
import static com.zendania.stubs.Rapture.child;
import static com.zendania.stubs.Rapture.children;
import static com.zendania.stubs.Rapture.text;

import org.w3c.dom.Element;

import java.util.TreeSet;

final class CarData {

    private CarData() {
    }

    static void register(Rapture rapture) {
        rapture.register("setUserKeyValues", call -> {
            Element stored = stored(call.member, "keyValues");
            for (Element item : children(child(call.request, "keyValues"), "keyValueItem")) {
                Element old = item(stored, text(item, "key"));
                if (old != null) {
                    stored.removeChild(old);
                }
                stored.appendChild(stored.getOwnerDocument().importNode(item, true));
            }
            return 0;
        });
        rapture.register("getUserKeyValues", call -> {
            Element values = call.add("keyValues", null);
            for (Element key : children(child(call.request, "keyList"), "key")) {
                Element item = item(child(call.member, "keyValues"), key.getTextContent());
                if (item != null) {
                    values.appendChild(values.getOwnerDocument().importNode(item, true));
                }
            }
            return 0;
        });
        rapture.register("logEvents", call -> {
            Element events = stored(call.member, "events");
            for (Element event : children(child(call.request, "events"), "event")) {
                events.appendChild(events.getOwnerDocument().importNode(event, true));
                if ("uploadPids".equals(text(event, "eventType"))) {
                    Element pids = call.member.getOwnerDocument().createElement("pids");
                    for (Element attribute : children(child(event, "attributes"), "attribute")) {
                        Element pid = add(pids, "pid", null);
                        add(pid, "name", text(attribute, "name"));
                        add(pid, "value", text(attribute, "value"));
                    }
                    Rapture.store(call.member, pids);
                }
            }
            return 0;
        });
        rapture.register("getlatestPidInfo", call -> call.copy("pids") ? 0 : 2);
        rapture.register("sendDtc", call -> {
            Element diagnostics = stored(call.member, "diagnostics");
            int duplicates = 0;
            for (Element dtc : children(child(call.request, "dtcLog"), "dtc")) {
                String code = text(dtc, "faultCode");
                String date = text(dtc, "dateTimeStamp");
                if (diagnostic(diagnostics, code, date) != null) {
                    duplicates++;
                    continue;
                }
                Element diagnostic = add(diagnostics, "diagnostic", null);
                add(diagnostic, "code", code);
                add(diagnostic, "description", description(call.member, code));
                add(diagnostic, "date", date);
                add(diagnostic, "diagnosticId", String.valueOf(children(diagnostics, "diagnostic").size()));
            }
            return duplicates > 0 ? 19 : 0;
        });
        rapture.register("getDiagnostics", call -> {
            Element diagnostics = call.add("diagnostics", null);
            for (Element diagnostic : children(child(call.member, "diagnostics"), "diagnostic")) {
                diagnostics.appendChild(diagnostics.getOwnerDocument().importNode(diagnostic, true));
            }
            return children(diagnostics, "diagnostic").isEmpty() ? 2 : 0;
        });
        rapture.register("getDtcDescriptions", call -> {
            Element diagnostics = call.add("diagnostics", null);
            for (Element asked : children(child(call.request, "diagnostics"), "diagnostic")) {
                Element diagnostic = (Element) diagnostics.appendChild(diagnostics.getOwnerDocument().importNode(asked, true));
                Element description = child(diagnostic, "description");
                if (description == null) {
                    description = add(diagnostic, "description", null);
                }
                description.setTextContent(description(call.member, text(asked, "code")));
            }
            return 0;
        });
        rapture.register("getTripDates", call -> {
            TreeSet<String> dates = new TreeSet<String>();
            for (Element trip : children(child(call.member, "tripLog"), "trip")) {
                dates.add(text(trip, "startDateTime").substring(0, 10));
            }
            if (dates.isEmpty()) {
                return 2;
            }
            Element tripDates = call.add("tripDates", null);
            for (String date : dates) {
                add(tripDates, "date", date);
            }
            return 0;
        });
    }

    /** The member's element of this name, made empty when missing. */
    static Element stored(Element member, String name) {
        Element element = child(member, name);
        return element != null ? element : add(member, name, null);
    }

    private static Element item(Element keyValues, String key) {
        for (Element item : children(keyValues, "keyValueItem")) {
            if (key.equals(text(item, "key"))) {
                return item;
            }
        }
        return null;
    }

    private static Element diagnostic(Element diagnostics, String code, String date) {
        for (Element diagnostic : children(diagnostics, "diagnostic")) {
            if (code.equals(text(diagnostic, "code")) && date.equals(text(diagnostic, "date"))) {
                return diagnostic;
            }
        }
        return null;
    }

    /** The fault code's description from the server's list, or a plain one for an unknown code. */
    static String description(Element member, String code) {
        for (Element dtc : children(child(member.getOwnerDocument().getDocumentElement(), "dtcDescriptions"), "dtc")) {
            if (dtc.getAttribute("code").equals(code)) {
                return dtc.getTextContent();
            }
        }
        return "Unknown fault " + code;
    }
}
