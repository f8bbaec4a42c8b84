// Stand-in for the club server's find and roadside-help commands: car parks with their price for the time asked
// (getParkingPriceList), fuel stations with their prices (getFuelList, getFuelBrandsAndTypes) under each member's
// search limit, and roadside-help incidents (sendEra). Part of the Rapture stand-in; seeded from rapture-find.xml:
// carParks/park (wire elements, plus the attributes hourly and daily: the price of an hour and the most a day costs),
// fuelStations/station (wire elements), and a member's fuelSearchLimit (attributes free: the searches the membership
// allows in all, perDay, perMonth).
package com.zendania.stubs;

import static com.zendania.stubs.Rapture.add;
import static com.zendania.stubs.Rapture.child;
import static com.zendania.stubs.Rapture.children;
import static com.zendania.stubs.Rapture.text;

import org.w3c.dom.Element;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

final class Find {

    /** The codes of a fuel search over the member's limit: the membership's free searches, for the day, for the month. */
    static final int FREE_LIMIT = 500;
    static final int DAY_LIMIT = 510;
    static final int MONTH_LIMIT = 520;

    private Find() {
    }

    static void register(Rapture rapture) {
        Element root = rapture.state.getDocumentElement();
        rapture.register("getParkingPriceList", call -> {
            double lat = number(call.text("location/lat"));
            double lon = number(call.text("location/lon"));
            double radius = number(call.text("radius"));
            int minutes = (int) number(call.text("minutes"));
            List<Element> found = new ArrayList<Element>();
            for (Element park : children(child(root, "carParks"), "park")) {
                if (metres(lat, lon, park) <= radius) {
                    found.add(park);
                }
            }
            Comparator<Element> closest = Comparator.comparingDouble(park -> metres(lat, lon, park));
            found.sort("Cheapest".equalsIgnoreCase(call.text("sortBy"))
                    ? Comparator.<Element>comparingDouble(park -> cost(park, minutes)).thenComparing(closest) : closest);
            int max = call.text("maxResults") == null ? found.size() : (int) number(call.text("maxResults"));
            if (found.isEmpty() || max <= 0) {
                return 2;
            }
            Element parking = call.add("parking", null);
            for (Element park : found.subList(0, Math.min(max, found.size()))) {
                Element copy = (Element) parking.appendChild(parking.getOwnerDocument().importNode(park, true));
                copy.removeAttribute("hourly");
                copy.removeAttribute("daily");
                add(copy, "cost", String.format(Locale.ENGLISH, "$%.2f", cost(park, minutes)));
            }
            return 0;
        });
        rapture.register("getFuelList", call -> {
            int limit = searchLimit(call.member);
            if (limit != 0) {
                return limit;
            }
            add(call.member, "fuelSearch", null).setAttribute("date", LocalDate.now().toString());
            double lat = number(call.text("location/lat"));
            double lon = number(call.text("location/lon"));
            double radius = number(call.text("radius"));
            String type = call.text("fuelType");
            String brand = call.text("fuelBrand");
            List<Element> found = new ArrayList<Element>();
            for (Element station : children(child(root, "fuelStations"), "station")) {
                boolean ofBrand = brand == null || brand.equalsIgnoreCase("Any") || brand.equalsIgnoreCase(text(station, "brand"));
                if (ofBrand && fuel(station, type) != null && metres(lat, lon, station) <= radius) {
                    found.add(station);
                }
            }
            Comparator<Element> closest = Comparator.comparingDouble(station -> metres(lat, lon, station));
            found.sort("Cheapest".equalsIgnoreCase(call.text("sortBy"))
                    ? Comparator.<Element>comparingDouble(station -> price(station, type)).thenComparing(closest) : closest);
            if (found.isEmpty()) {
                return 2;
            }
            Element stations = call.add("stations", null);
            for (Element station : found) {
                stations.appendChild(stations.getOwnerDocument().importNode(station, true));
            }
            return 0;
        });
        rapture.register("getFuelBrandsAndTypes", call -> {
            TreeSet<String> brands = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            TreeSet<String> types = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            for (Element station : children(child(root, "fuelStations"), "station")) {
                brands.add(text(station, "brand"));
                for (Element fuel : children(child(station, "fuelTypes"), "fuelType")) {
                    types.add(text(fuel, "name"));
                }
            }
            if (brands.isEmpty()) {
                return 2;
            }
            Element details = call.add("fuelDetails", null);
            Element availableBrands = add(details, "availableFuelBrands", null);
            for (String brand : brands) {
                add(add(availableBrands, "availableFuelBrand", null), "name", brand);
            }
            Element availableTypes = add(details, "availableFuelTypes", null);
            for (String type : types) {
                add(add(availableTypes, "availableFuelType", null), "name", type);
            }
            return 0;
        });
        rapture.register("sendEra", call -> {
            call.member.appendChild(call.member.getOwnerDocument().importNode(child(call.request, "eraIncident"), true));
            return 0;
        });
    }

    /** 0 when the member may search fuel again, else the code of the limit they are over (free, month, then day). */
    private static int searchLimit(Element member) {
        Element limit = child(member, "fuelSearchLimit");
        if (limit == null) {
            return 0;
        }
        String today = LocalDate.now().toString();
        int day = 0;
        int month = 0;
        List<Element> searches = children(member, "fuelSearch");
        for (Element search : searches) {
            String date = search.getAttribute("date");
            day += date.equals(today) ? 1 : 0;
            month += date.startsWith(today.substring(0, 7)) ? 1 : 0;
        }
        if (!limit.getAttribute("free").isEmpty() && searches.size() >= Integer.parseInt(limit.getAttribute("free"))) {
            return FREE_LIMIT;
        }
        if (!limit.getAttribute("perMonth").isEmpty() && month >= Integer.parseInt(limit.getAttribute("perMonth"))) {
            return MONTH_LIMIT;
        }
        if (!limit.getAttribute("perDay").isEmpty() && day >= Integer.parseInt(limit.getAttribute("perDay"))) {
            return DAY_LIMIT;
        }
        return 0;
    }

    /** What parking costs for this many minutes: each hour begun at the hourly price, at most the daily price. */
    private static double cost(Element park, int minutes) {
        double hours = Math.max(1, Math.ceil(minutes / 60.0));
        double hourly = Double.parseDouble(park.getAttribute("hourly"));
        String daily = park.getAttribute("daily");
        return daily.isEmpty() ? hours * hourly : Math.min(hours * hourly, Double.parseDouble(daily));
    }

    /** The station's fuel of this name (e.g. "Unleaded Petrol"), or null when it sells none. */
    private static Element fuel(Element station, String name) {
        for (Element fuel : children(child(station, "fuelTypes"), "fuelType")) {
            if (text(fuel, "name").equalsIgnoreCase(name)) {
                return fuel;
            }
        }
        return null;
    }

    /** The station's price of this fuel in cents; a fuel without a price sorts last. */
    private static double price(Element station, String name) {
        String price = text(fuel(station, name), "price");
        return price == null || price.trim().isEmpty() ? Double.MAX_VALUE : Double.parseDouble(price.trim());
    }

    private static double number(String text) {
        return text == null ? 0 : Double.parseDouble(text.trim());
    }

    /** Metres from a point to a place's location (lat, lon). */
    static double metres(double lat, double lon, Element place) {
        return metres(lat, lon, number(text(place, "location/lat")), number(text(place, "location/lon")));
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
