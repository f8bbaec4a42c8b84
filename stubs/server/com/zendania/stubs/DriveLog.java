// Stand-in for the club server's Drive Log commands: the member's trips (<tripLog> of <trip>), trip types (<tripTypes>)
// and odometer (<odometer>), in the wire format's element names. Part of the Rapture stand-in.
// getDriverLog answers the trips whose start day lies within the filter's dates (d-MMM-yyyy, both included) and of its
// trip type, oldest first (or by the sort asked for), one page of them if asked. Trips the dongle uploads (addTrips) join
// the log with the default trip type and the addresses of the gazetteer places nearest their ends (Geocoding).
// Seed trips carry daysAgo="N" and start="HH:mm" instead of dates: at load they get startDateTime N days before today
// and endDateTime start + duration, so the app's default filter (the last month) always finds them.
package com.zendania.stubs;

import static com.zendania.stubs.Rapture.add;
import static com.zendania.stubs.Rapture.child;
import static com.zendania.stubs.Rapture.children;
import static com.zendania.stubs.Rapture.text;

import org.w3c.dom.Element;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class DriveLog {

    private static final DateTimeFormatter WIRE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private DriveLog() {
    }

    static void register(Rapture rapture) {
        for (Element member : children(rapture.state.getDocumentElement(), "member")) {
            for (Element trip : children(child(member, "tripLog"), "trip")) {
                placeInTime(trip);
            }
        }
        rapture.register("getDriverLog", call -> {
            List<Element> trips = new ArrayList<Element>();
            Element filter = child(call.request, "filter");
            Date from = day(text(filter, "startDate"));
            Date to = day(text(filter, "endDate"));
            String typeId = text(filter, "tripTypeId");
            for (Element trip : children(child(call.member, "tripLog"), "trip")) {
                Date start = day(text(trip, "startDateTime").substring(0, 10), "yyyy-MM-dd");
                if ((from == null || !start.before(from)) && (to == null || !start.after(to))
                        && (typeId == null || typeId.equals(text(trip, "tripTypeId")))) {
                    trips.add(trip);
                }
            }
            String field = text(call.request, "sort/field/name");
            Comparator<Element> order = Comparator.comparing(trip -> String.valueOf(text(trip, field == null ? "startDateTime" : field)));
            trips.sort("desc".equals(text(call.request, "sort/field/order")) ? order.reversed() : order);
            String first = text(call.request, "pagination/firstRecord");
            String perPage = text(call.request, "pagination/recordsPerPage");
            int skip = Math.min(trips.size(), first == null ? 0 : Math.max(0, Integer.parseInt(first) - 1));
            int count = perPage == null ? trips.size() : Integer.parseInt(perPage);
            trips = trips.subList(skip, Math.min(trips.size(), skip + count));
            if (filter != null) {
                call.reply.appendChild(call.reply.getOwnerDocument().importNode(filter, true));
            }
            if (trips.isEmpty()) {
                return 2; // the app reads an empty tripLog as no list at all, and shows "no drive logs found" for 2
            }
            Element log = call.add("tripLog", null);
            for (Element trip : trips) {
                log.appendChild(log.getOwnerDocument().importNode(trip, true));
            }
            return 0;
        });
        rapture.register("getTripTypes", call -> {
            if (children(child(call.member, "tripTypes"), "tripType").isEmpty()) {
                return 2; // a reply's tripTypes must hold at least one tripType
            }
            call.copy("tripTypes");
            return 0;
        });
        rapture.register("addTripType", call -> {
            Element types = CarData.stored(call.member, "tripTypes");
            long id = 0;
            for (Element type : children(types, "tripType")) {
                id = Math.max(id, Long.parseLong(text(type, "id")));
            }
            Element type = add(types, "tripType", null);
            add(type, "id", String.valueOf(id + 1));
            add(type, "name", call.text("tripType/name"));
            add(type, "endUserId", call.member.getAttribute("id"));
            add(type, "isDefault", "false");
            call.add("tripTypeId", String.valueOf(id + 1));
            return 0;
        });
        rapture.register("editTripType", call -> {
            Element type = tripType(call.member, call.text("tripType/id"));
            if (type == null) {
                return 2;
            }
            child(type, "name").setTextContent(call.text("tripType/name"));
            return 0;
        });
        rapture.register("setDefaultTripType", call -> {
            String id = call.text("tripTypeId");
            if (tripType(call.member, id) == null) {
                return 2;
            }
            for (Element type : children(child(call.member, "tripTypes"), "tripType")) {
                Element isDefault = child(type, "isDefault");
                if (isDefault == null) {
                    isDefault = add(type, "isDefault", null);
                }
                isDefault.setTextContent(String.valueOf(id.equals(text(type, "id"))));
            }
            return 0;
        });
        rapture.register("editTrip", call -> {
            Element trip = null;
            for (Element each : children(child(call.member, "tripLog"), "trip")) {
                if (call.text("tripId").equals(text(each, "tripId"))) {
                    trip = each;
                }
            }
            if (trip == null || tripType(call.member, call.text("tripTypeId")) == null) {
                return 2;
            }
            Element type = child(trip, "tripTypeId");
            if (type == null) {
                type = add(trip, "tripTypeId", null);
            }
            type.setTextContent(call.text("tripTypeId"));
            return 0;
        });
        rapture.register("getOdometer", Rapture.copying("odometer"));
        rapture.register("setOdometer", Rapture.storing("odometer"));
        rapture.register("clearOdometer", call -> {
            Element odometer = child(call.member, "odometer");
            if (odometer != null) {
                call.member.removeChild(odometer);
            }
            return 0;
        });
        rapture.register("addTrips", call -> {
            Element log = CarData.stored(call.member, "tripLog");
            String defaultType = null;
            for (Element type : children(child(call.member, "tripTypes"), "tripType")) {
                if (defaultType == null || "true".equals(text(type, "isDefault"))) {
                    defaultType = text(type, "id");
                }
            }
            for (Element sent : children(child(call.request, "tripLog"), "trip")) {
                String start = text(sent, "startDateTime");
                String end = text(sent, "endDateTime");
                if (start == null || start.length() < 19 || end == null || end.length() < 19) {
                    continue; // the app sends "" for a time the dongle gave badly; such a trip can't be listed
                }
                Element trip = add(log, "trip", null);
                add(trip, "tripId", String.valueOf(children(log, "trip").size()));
                // The dongle's times are "yyyy-MM-dd HH:mm:ss.SSS Z" in local time; the app reads "yyyy-MM-dd'T'HH:mm:ss".
                add(trip, "startDateTime", start.substring(0, 19).replace(' ', 'T'));
                add(trip, "endDateTime", end.substring(0, 19).replace(' ', 'T'));
                // The dongle counts seconds and metres; the app shows milliseconds and kilometres.
                add(trip, "duration", String.valueOf(1000L * number(sent, "duration")));
                add(trip, "distance", String.valueOf(number(sent, "distance") / 1000f));
                add(trip, "startOdo", "-1");
                add(trip, "endOdo", "-1");
                if (defaultType != null) {
                    add(trip, "tripTypeId", defaultType);
                }
                address(trip, "startAddress", child(sent, "startLocation"));
                address(trip, "endAddress", child(sent, "endLocation"));
            }
            return 0;
        });
    }

    /** Turns a seed trip's daysAgo and start (HH:mm) into its start and end date-times, after its tripId. */
    private static void placeInTime(Element trip) {
        if (!trip.hasAttribute("daysAgo")) {
            return;
        }
        LocalDateTime start = LocalDate.now().minusDays(Long.parseLong(trip.getAttribute("daysAgo")))
                .atTime(LocalTime.parse(trip.getAttribute("start")));
        LocalDateTime end = start.plusSeconds(Long.parseLong(text(trip, "duration")) / 1000);
        Element after = child(trip, "tripId");
        for (String name : new String[] {"endDateTime", "startDateTime"}) {
            Element time = trip.getOwnerDocument().createElement(name);
            time.setTextContent((name.startsWith("start") ? start : end).format(WIRE_TIME));
            trip.insertBefore(time, after.getNextSibling());
        }
        trip.removeAttribute("daysAgo");
        trip.removeAttribute("start");
    }

    /** The address of the gazetteer place nearest a sent location, as the trip's element of this name. */
    private static void address(Element trip, String name, Element location) {
        if (location == null || text(location, "lat") == null) {
            return;
        }
        Geocoding.Place place = Geocoding.nearest(Double.parseDouble(text(location, "lat")), Double.parseDouble(text(location, "lon")));
        if (place != null) {
            Element address = add(trip, name, null);
            add(address, "street", place.street);
            add(address, "suburb", place.suburb);
            add(address, "state", place.state);
            add(address, "postcode", place.postcode);
            add(address, "country", "Australia");
        }
    }

    private static long number(Element element, String name) {
        String value = text(element, name);
        return value == null || value.isEmpty() ? 0 : Math.round(Double.parseDouble(value));
    }

    private static Element tripType(Element member, String id) {
        for (Element type : children(child(member, "tripTypes"), "tripType")) {
            if (text(type, "id").equals(id)) {
                return type;
            }
        }
        return null;
    }

    /** A filter date as the app sends it: "d-MMM-yyyy" (English month names); null when absent. */
    private static Date day(String text) throws ParseException {
        return text == null || text.isEmpty() ? null : day(text, "d-MMM-yyyy");
    }

    private static Date day(String text, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setLenient(false);
        return format.parse(text);
    }
}
