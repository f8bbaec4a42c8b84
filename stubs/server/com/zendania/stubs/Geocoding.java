// Stand-in for Google's geocoding API (GET /maps/api/geocode/json on maps.googleapis.com), answering from the seed
// gazetteer stubs/data/places.xml. Forward (address=): the places whose name and address hold every query word (as the
// start of a word, case-insensitive), within the country of components=country:XX. Reverse (latlng=lat,lng): the
// nearest place within 500 m. Each result has formatted_address, address_components, geometry.location and types.
package com.zendania.stubs;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

final class Geocoding {

    /** How far from a place a reverse lookup still finds it. */
    private static final double REVERSE_RANGE_METRES = 500;

    /** One place of the gazetteer. */
    static final class Place {
        final String name;
        final String street;
        final String suburb;
        /**
         * The state is fixed at Victoria for every place, whereas Google reports each address's
         * own state.
         */
        final String state = "VIC";
        final String postcode;
        final double lat;
        final double lng;

        Place(Element e) {
            name = e.getAttribute("name");
            street = e.getAttribute("street");
            suburb = e.getAttribute("suburb");
            postcode = e.getAttribute("postcode");
            lat = Double.parseDouble(e.getAttribute("lat"));
            lng = Double.parseDouble(e.getAttribute("lng"));
        }

        String formattedAddress() {
            return street + ", " + suburb + " " + state + " " + postcode + ", Australia";
        }

        double metresTo(double otherLat, double otherLng) {
            double dLat = Math.toRadians(otherLat - lat);
            double dLng = Math.toRadians(otherLng - lng) * Math.cos(Math.toRadians((lat + otherLat) / 2));
            return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
        }
    }

    private static List<Place> places;

    private Geocoding() {
    }

    static synchronized List<Place> places() {
        if (places == null) {
            places = new ArrayList<Place>();
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new File("stubs/data/places.xml")).getDocumentElement();
                for (Element place : Rapture.children(root, "place")) {
                    places.add(new Place(place));
                }
            } catch (Exception e) {
                throw new IllegalStateException("can't read stubs/data/places.xml", e);
            }
        }
        return places;
    }

    /** The place nearest this point within range, or null. */
    static Place nearest(double lat, double lng) {
        Place nearest = null;
        for (Place place : places()) {
            if (place.metresTo(lat, lng) <= REVERSE_RANGE_METRES
                    && (nearest == null || place.metresTo(lat, lng) < nearest.metresTo(lat, lng))) {
                nearest = place;
            }
        }
        return nearest;
    }

    /** The places whose name and address hold each word of the query at a word's start. */
    static List<Place> search(String query) {
        List<Place> found = new ArrayList<Place>();
        String[] asked = words(query);
        for (Place place : places()) {
            List<String> have = Arrays.asList(words(place.name + " " + place.formattedAddress()));
            boolean all = asked.length > 0;
            for (String word : asked) {
                all &= have.stream().anyMatch(w -> w.startsWith(word));
            }
            if (all) {
                found.add(place);
            }
        }
        return found;
    }

    private static String[] words(String text) {
        String trimmed = text.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", " ").trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split(" ");
    }

    /** Answers GET /maps/api/geocode/json. */
    static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        // Only latlng, address and components are read, and no key is checked, so a request
        // without one still gets results, where Google answers REQUEST_DENIED.
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                query.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        List<Place> found = new ArrayList<Place>();
        String country = query.getOrDefault("components", "country:au").replaceFirst("^.*country:([^|]*).*$", "$1");
        if (query.containsKey("latlng")) {
            String[] point = query.get("latlng").split(",");
            // A latlng that is not two comma-separated numbers throws here, where Google answers
            // INVALID_REQUEST, and a match gives one result, where Google usually lists several
            // for a point.
            Place place = nearest(Double.parseDouble(point[0].trim()), Double.parseDouble(point[1].trim()));
            if (place != null) {
                found.add(place);
            }
        } else if (query.containsKey("address") && country.equalsIgnoreCase("au")) {
            found.addAll(search(query.get("address")));
        }
        boolean asked = query.containsKey("latlng") || query.containsKey("address");
        try {
            JSONArray results = new JSONArray();
            for (Place place : found) {
                results.put(json(place));
            }
            String status = !asked ? "INVALID_REQUEST" : found.isEmpty() ? "ZERO_RESULTS" : "OK";
            JSONObject reply = new JSONObject().put("results", results).put("status", status);
            StandIns.answer(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject json(Place place) throws JSONException {
        JSONArray components = new JSONArray();
        String number = place.street.matches("\\d+ .*") ? place.street.substring(0, place.street.indexOf(' ')) : null;
        if (number != null) {
            components.put(component(number, number, "street_number"));
        }
        String route = number == null ? place.street : place.street.substring(number.length() + 1);
        components.put(component(route, route, "route"));
        components.put(component(place.suburb, place.suburb, "locality", "political"));
        components.put(component("Victoria", place.state, "administrative_area_level_1", "political"));
        components.put(component("Australia", "AU", "country", "political"));
        components.put(component(place.postcode, place.postcode, "postal_code"));
        JSONObject location = new JSONObject().put("lat", place.lat).put("lng", place.lng);
        // Each result lacks Google's place_id, and location_type is always ROOFTOP even where
        // Google would give an approximate type.
        return new JSONObject()
                .put("formatted_address", place.formattedAddress())
                .put("address_components", components)
                .put("geometry", new JSONObject().put("location", location).put("location_type", "ROOFTOP"))
                .put("types", new JSONArray().put(place.name.isEmpty() ? "street_address" : "point_of_interest"));
    }

    private static JSONObject component(String longName, String shortName, String... types) throws JSONException {
        return new JSONObject().put("long_name", longName).put("short_name", shortName).put("types", new JSONArray(Arrays.asList(types)));
    }
}
