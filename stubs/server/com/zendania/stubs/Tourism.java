// Stand-in for the tourism server on data-service.example: GET /accommodationData.do?radius=&lat=&lon=&maxResults=
// [&filter=id.X] answers the XML TourismService reads (root AccommodationListResponse) from the seed accommodation of
// stubs/data/accommodation.xml within radius km of the point, nearest first, at most maxResults; with a filter, only
// those the seed highlights under that id. GET /accommodationPhoto/<id>.png serves each one's placeholder photo.
package com.zendania.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses the seed once in the constructor; handle sends photo paths to photo, the search path to
 * search with the parameters decoded by query, and any other path to a 404. A missing or
 * unparsable parameter makes search throw, and that is answered as a 400 carrying the exception
 * text. With nothing in range the root has no accommodationList, while a maxResults of zero or
 * less still gives an empty one when something was found. Photos are 160×120 PNGs filled with the
 * seed's hex colour, and a decimal comma in a parameter is read as a point.
 */
final class Tourism implements HttpHandler {

    static final String PHOTO_URL = "http://data-service.example/accommodationPhoto/";
    private static final String ROOT = "com.ia.iphoneappbackend.xml.response.AccommodationListResponse";

    private final List<Element> accommodation;

    Tourism(String seedFile) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(seedFile)).getDocumentElement();
            accommodation = Rapture.children(root, "accommodation");
        } catch (Exception e) {
            throw new IllegalStateException("can't read " + seedFile, e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/accommodationPhoto/")) {
            byte[] photo = photo(path.substring("/accommodationPhoto/".length()).replace(".png", ""));
            StandIns.answer(exchange, photo == null ? 404 : 200, "image/png", photo == null ? new byte[0] : photo);
        } else if (path.equals("/accommodationData.do")) {
            try {
                StandIns.answer(exchange, 200, "application/xml; charset=UTF-8", search(query(exchange)).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                StandIns.answer(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            StandIns.answer(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The reply to a search: the accommodation within the radius (km), nearest first. */
    private synchronized String search(Map<String, String> query) throws Exception {
        double lat = number(query.get("lat"));
        double lon = number(query.get("lon"));
        double radiusKm = number(query.get("radius"));
        int max = (int) number(query.get("maxResults"));
        String filter = query.containsKey("filter") ? query.get("filter").replaceFirst("^id\\.", "") : null;
        List<Element> found = new ArrayList<Element>();
        for (Element place : accommodation) {
            if (km(lat, lon, place) <= radiusKm && (filter == null || filter.equals(place.getAttribute("highlight")))) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(place -> km(lat, lon, place)));
        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = (Element) out.appendChild(out.createElement(ROOT));
        if (!found.isEmpty()) {
            Element list = Rapture.add(root, "accommodationList", null);
            for (Element place : found.subList(0, Math.min(Math.max(max, 0), found.size()))) {
                Element entry = Rapture.add(list, "accommodation", null);
                entry.appendChild(out.importNode(Rapture.child(place, "name"), true));
                entry.appendChild(out.importNode(Rapture.child(place, "address"), true));
                Element location = Rapture.add(entry, "location", null);
                Rapture.add(location, "latitude", place.getAttribute("lat"));
                Rapture.add(location, "longitude", place.getAttribute("lon"));
                Rapture.add(entry, "distanceFrom", String.valueOf(km(lat, lon, place)));
                for (String name : new String[] {"type", "rating", "phone", "emailAddress", "url", "category"}) {
                    entry.appendChild(out.importNode(Rapture.child(place, name), true));
                }
                if (!place.getAttribute("photo").isEmpty()) {
                    Rapture.add(entry, "image", PHOTO_URL + place.getAttribute("id") + ".png");
                }
            }
        }
        return Rapture.write(out);
    }

    /** The placeholder photo of the accommodation with this id (a plain picture of its seed colour), or null. */
    private byte[] photo(String id) throws IOException {
        for (Element place : accommodation) {
            if (place.getAttribute("id").equals(id) && !place.getAttribute("photo").isEmpty()) {
                BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
                int rgb = Integer.parseInt(place.getAttribute("photo"), 16);
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                query.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return query;
    }

    /** A number as the app writes it (%f in its locale: the decimal mark may be a comma). */
    private static double number(String text) {
        return Double.parseDouble(text.trim().replace(',', '.'));
    }

    private static double km(double lat, double lon, Element place) {
        return Find.metres(lat, lon, number(place.getAttribute("lat")), number(place.getAttribute("lon"))) / 1000;
    }
}
