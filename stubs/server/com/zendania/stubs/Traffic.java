// Stand-in for the traffic routing server (routing.traffic.example): answers
// GET /getTrafficRoute/H2T/2/<id>/<speed>/<bearing>/INCREMENTAL/nothing/<avoidTolls>/<lat>/<lon>/<dlat>/<dlon>/
// with the route's JSON (clientRequestId, estimatedTime, links with congestion, road names and incidents), computed on
// the small road network of stubs/data/traffic.xml: the fastest path between the junctions nearest the two points,
// each link's time from its length, speed limit and congestion; toll roads are left out when avoidTolls is true.
package com.zendania.stubs;

import static com.zendania.stubs.Rapture.children;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Element;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Every pair of consecutive node ids on a road becomes two opposite edges that carry the road's
 * speed, congestion and toll flag. Each incident joins every edge of its road whose midpoint ties
 * for nearest, so both directions carry it. handle answers any runtime failure with a 400. route
 * snaps both points to their nearest junctions and rebuilds fastest's result backwards through
 * via; an unreachable end gives an empty path, which leaves only the two local links. A link takes
 * metres / (speed / 3.6 × (1 − 0.006 × congestion)) seconds, so 1000 m at 60 km/h with congestion
 * 50 takes 1000 / (16.67 × 0.7) ≈ 85.7 s.
 */
final class Traffic implements HttpHandler {

    /** Streets between a point and its nearest junction. */
    private static final int LOCAL_SPEED = 40;
    private static final int LOCAL_CONGESTION = 10;

    private static final class Node {
        final String id;
        final double lat;
        final double lon;
        final String street;
        final List<Edge> edges = new ArrayList<Edge>();

        Node(Element e) {
            id = e.getAttribute("id");
            lat = Double.parseDouble(e.getAttribute("lat"));
            lon = Double.parseDouble(e.getAttribute("lon"));
            street = e.getAttribute("street");
        }
    }

    private static final class Edge {
        final Node from;
        final Node to;
        final String road;
        final int speed;
        final int congestion;
        final boolean toll;
        final List<Element> incidents = new ArrayList<Element>();

        Edge(Node from, Node to, String road, int speed, int congestion, boolean toll) {
            this.from = from;
            this.to = to;
            this.road = road;
            this.speed = speed;
            this.congestion = congestion;
            this.toll = toll;
        }

        double seconds() {
            return Traffic.seconds(metres(from.lat, from.lon, to.lat, to.lon), speed, congestion);
        }
    }

    private final Map<String, Node> nodes = new LinkedHashMap<String, Node>();

    Traffic(String networkFile) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(networkFile)).getDocumentElement();
            for (Element e : children(root, "node")) {
                nodes.put(e.getAttribute("id"), new Node(e));
            }
            List<Edge> all = new ArrayList<Edge>();
            for (Element road : children(root, "road")) {
                String[] path = road.getAttribute("nodes").trim().split("\\s+");
                for (int i = 0; i + 1 < path.length; i++) {
                    for (int way = 0; way < 2; way++) {
                        Node from = nodes.get(path[i + way]);
                        Node to = nodes.get(path[i + 1 - way]);
                        Edge edge = new Edge(from, to, road.getAttribute("name"), Integer.parseInt(road.getAttribute("speed")),
                                Integer.parseInt(road.getAttribute("congestion")), "true".equals(road.getAttribute("toll")));
                        from.edges.add(edge);
                        all.add(edge);
                    }
                }
            }
            // Each incident goes on the links of its road whose midpoint is nearest to it (one a direction).
            for (Element incident : children(root, "incident")) {
                double lat = Double.parseDouble(incident.getAttribute("lat"));
                double lon = Double.parseDouble(incident.getAttribute("lon"));
                double best = Double.MAX_VALUE;
                for (Edge edge : all) {
                    if (edge.road.equals(incident.getAttribute("road"))) {
                        best = Math.min(best, metres(lat, lon, (edge.from.lat + edge.to.lat) / 2, (edge.from.lon + edge.to.lon) / 2));
                    }
                }
                for (Edge edge : all) {
                    if (edge.road.equals(incident.getAttribute("road"))
                            && metres(lat, lon, (edge.from.lat + edge.to.lat) / 2, (edge.from.lon + edge.to.lon) / 2) == best) {
                        edge.incidents.add(incident);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't read " + networkFile, e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] part = exchange.getRequestURI().getPath().split("/");
        // "", getTrafficRoute, H2T, 2, id, speed, bearing, INCREMENTAL, nothing, avoidTolls, lat, lon, dlat, dlon
        String json;
        try {
            json = route(Integer.parseInt(part[4]), Boolean.parseBoolean(part[9]), Double.parseDouble(part[10]),
                    Double.parseDouble(part[11]), Double.parseDouble(part[12]), Double.parseDouble(part[13]));
        } catch (RuntimeException e) {
            StandIns.answer(exchange, 400, "text/plain", ("bad route request: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandIns.answer(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The route's JSON from one point to the other. */
    String route(int id, boolean avoidTolls, double lat, double lon, double dlat, double dlon) {
        Node start = nearest(lat, lon);
        Node end = nearest(dlat, dlon);
        List<Edge> path = fastest(start, end, avoidTolls);
        StringBuilder links = new StringBuilder();
        double seconds = 0;
        // From the point to its nearest junction, along the junctions' roads, then on to the destination.
        seconds += link(links, lat, lon, start.lat, start.lon, LOCAL_SPEED, LOCAL_CONGESTION, start.street, new ArrayList<Element>());
        for (Edge edge : path) {
            seconds += link(links, edge.from.lat, edge.from.lon, edge.to.lat, edge.to.lon, edge.speed, edge.congestion, edge.road, edge.incidents);
        }
        seconds += link(links, end.lat, end.lon, dlat, dlon, LOCAL_SPEED, LOCAL_CONGESTION, end.street, new ArrayList<Element>());
        return "{\"clientRequestId\":" + id + ",\"estimatedTime\":" + Math.round(seconds) + ",\"links\":[" + links + "]}";
    }

    /** Appends one link and gives its travel time in seconds. */
    private static double link(StringBuilder out, double lat, double lon, double toLat, double toLon, int speed,
            int congestion, String road, List<Element> incidents) {
        if (out.length() > 0) {
            out.append(',');
        }
        out.append(String.format(Locale.ROOT, "{\"congestionLevel\":\"%d\",\"fromLat\":%.6f,\"fromLon\":%.6f,\"toLat\":%.6f,"
                + "\"toLon\":%.6f,\"roadName\":\"%s\",\"incidents\":[", congestion, lat, lon, toLat, toLon, road));
        for (int i = 0; i < incidents.size(); i++) {
            Element incident = incidents.get(i);
            out.append(i > 0 ? "," : "").append(String.format(Locale.ROOT,
                    "{\"incidentId\":%s,\"eventCode\":%s,\"latitude\":%s,\"longitude\":%s}", incident.getAttribute("id"),
                    incident.getAttribute("code"), incident.getAttribute("lat"), incident.getAttribute("lon")));
        }
        out.append("]}");
        return seconds(metres(lat, lon, toLat, toLon), speed, congestion);
    }

    /** Time to drive a distance at a speed limit slowed by congestion: heavy traffic (100) moves at 40% of the limit. */
    private static double seconds(double metres, int speedKmh, int congestion) {
        return metres / (speedKmh / 3.6 * (1 - 0.6 * congestion / 100.0));
    }

    private Node nearest(double lat, double lon) {
        Node best = null;
        for (Node node : nodes.values()) {
            if (best == null || metres(lat, lon, node.lat, node.lon) < metres(lat, lon, best.lat, best.lon)) {
                best = node;
            }
        }
        return best;
    }

    /** Dijkstra on travel time; toll roads skipped when asked. */
    private List<Edge> fastest(Node start, Node end, boolean avoidTolls) {
        Map<Node, Double> time = new HashMap<Node, Double>();
        Map<Node, Edge> via = new HashMap<Node, Edge>();
        List<Node> open = new ArrayList<Node>();
        time.put(start, 0.0);
        open.add(start);
        while (!open.isEmpty()) {
            Node node = open.get(0);
            for (Node n : open) {
                if (time.get(n) < time.get(node)) {
                    node = n;
                }
            }
            open.remove(node);
            if (node == end) {
                break;
            }
            for (Edge edge : node.edges) {
                if (avoidTolls && edge.toll) {
                    continue;
                }
                double t = time.get(node) + edge.seconds();
                if (!time.containsKey(edge.to) || t < time.get(edge.to)) {
                    time.put(edge.to, t);
                    via.put(edge.to, edge);
                    if (!open.contains(edge.to)) {
                        open.add(edge.to);
                    }
                }
            }
        }
        List<Edge> path = new ArrayList<Edge>();
        for (Node node = end; via.containsKey(node) && node != start; node = via.get(node).from) {
            path.add(0, via.get(node));
        }
        return path;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
