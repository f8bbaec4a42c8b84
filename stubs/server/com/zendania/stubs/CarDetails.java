// Stand-in for the club server's car-details and eco-drive commands: the member's car (myCar), its photo, service
// (carService) and preferred service centre (serviceCentre), and the green-driving and driver-behaviour figures computed
// from each member's driving totals per period (ecoDrive). Part of the Rapture stand-in; seeded from rapture-cardetails.xml.
package com.zendania.stubs;

import static com.zendania.stubs.Rapture.add;
import static com.zendania.stubs.Rapture.child;
import static com.zendania.stubs.Rapture.children;
import static com.zendania.stubs.Rapture.text;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Locale;

final class CarDetails {

    /** Where the app downloads a stored image from (the stand-in's getImage endpoint). */
    static final String IMAGE_URL = "http://dev.api.example/wrs/RacvRs/getImage/";
    /** The result code of a request whose fields the server refuses. */
    static final int VALIDATION_FAILED = 7;
    private static final String[] PERIODS = {"lastTrip", "last7Days", "allTime"};

    private CarDetails() {
    }

    static void register(Rapture rapture) {
        // A seeded photo (base64 in carPhoto) becomes an image on the getImage endpoint, as an uploaded one does.
        for (Element member : children(rapture.state.getDocumentElement(), "member")) {
            Element photo = child(member, "carPhoto");
            if (photo != null) {
                setPhoto(rapture, member, Base64.getMimeDecoder().decode(photo.getTextContent().trim()));
                member.removeChild(photo);
            }
        }
        rapture.register("getCarDetails", call -> call.copy("myCar") ? 0 : 2);
        rapture.register("getCarServiceDetails", call -> call.copy("carService") ? 0 : 2);
        rapture.register("getPreferredServiceCentreDetails", call -> call.copy("serviceCentre") ? 0 : 2);
        rapture.register("updateCarDetails", call -> {
            Element car = child(call.request, "myCar");
            String year = text(car, "year");
            if (year != null && !year.isEmpty() && !validYear(year)) {
                return VALIDATION_FAILED;
            }
            // Only the fields sent change; the photo addresses stay.
            Element stored = CarData.stored(call.member, "myCar");
            for (Node field = car.getFirstChild(); field != null; field = field.getNextSibling()) {
                if (field instanceof Element) {
                    Rapture.store(stored, (Element) field);
                }
            }
            return 0;
        });
        rapture.register("updateCarServiceDetails", call -> {
            Element service = child(call.request, "carService");
            if (!validDate(text(service, "expectedServiceDate")) || !digits(text(service, "expectedServiceOdo"))
                    || !digits(text(service, "odo"))) {
                return VALIDATION_FAILED;
            }
            call.store("carService");
            return 0;
        });
        rapture.register("updatePreferredServiceCentreDetails", call -> {
            for (Element address : children(child(child(call.request, "serviceCentre"), "addresses"), "address")) {
                String postcode = text(address, "postcode");
                if (postcode != null && !postcode.isEmpty() && !postcode.matches("[0-9]{4}")) {
                    return VALIDATION_FAILED;
                }
            }
            call.store("serviceCentre");
            return 0;
        });
        rapture.register("uploadCarImage", call -> {
            String data = call.text("photo/image");
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(data == null ? "" : data.trim());
            } catch (IllegalArgumentException e) {
                return VALIDATION_FAILED;
            }
            if (image.length == 0) {
                return VALIDATION_FAILED;
            }
            call.add("imageId", setPhoto(rapture, call.member, image));
            return 0;
        });
        rapture.register("getGreenDriving", call -> {
            if (child(call.member, "ecoDrive") == null) {
                return 2;
            }
            for (String period : PERIODS) {
                Element figures = child(child(call.member, "ecoDrive"), period);
                if (figures != null) {
                    greenDriving(call, period, figures);
                }
            }
            return 0;
        });
        rapture.register("getDriverBehaviour", call -> {
            if (child(call.member, "ecoDrive") == null) {
                return 2;
            }
            for (String period : PERIODS) {
                Element figures = child(child(call.member, "ecoDrive"), period);
                if (figures != null) {
                    driverBehaviour(call, period, figures);
                }
            }
            return 0;
        });
    }

    /** Stores the image and points the member's car at it; returns the image id. */
    private static String setPhoto(Rapture rapture, Element member, byte[] image) {
        String id = rapture.storeImage(image);
        Element car = CarData.stored(member, "myCar");
        for (String name : new String[] {"photoURL", "origPhotoURL"}) {
            Element url = child(car, name);
            (url != null ? url : add(car, name, null)).setTextContent(IMAGE_URL + id);
        }
        return id;
    }

    /** Green driving for one period: per-trip distance and time, total CO2, g/km, and the rank by g/km among all members
     *  with figures for the period, and among those whose car is of the same type. */
    private static void greenDriving(Rapture.Call call, String period, Element figures) {
        double km = number(figures, "km");
        double trips = Math.max(1, number(figures, "trips"));
        long minutes = Math.round(number(figures, "minutes") / trips);
        double gramsPerKm = gramsPerKm(figures);
        Element stats = call.add(period + "GreenDriving", null);
        add(stats, "drivingTotalHrs", String.valueOf(minutes / 60));
        add(stats, "drivingTotalMin", String.valueOf(minutes % 60));
        add(stats, "kms", String.format(Locale.ROOT, "%.1f", km / trips));
        add(stats, "co2Total", String.format(Locale.ROOT, "%.1f", Math.round(number(figures, "co2Grams") / 100) / 10.0));
        int all = 0;
        int allRank = 1;
        int pool = 0;
        int poolRank = 1;
        String type = text(call.member, "myCar/type");
        for (Element other : children(call.member.getOwnerDocument().getDocumentElement(), "member")) {
            Element theirs = child(child(other, "ecoDrive"), period);
            if (theirs == null) {
                continue;
            }
            boolean better = gramsPerKm(theirs) < gramsPerKm;
            all++;
            allRank += better ? 1 : 0;
            if (type != null && type.equals(text(other, "myCar/type"))) {
                pool++;
                poolRank += better ? 1 : 0;
            }
        }
        add(stats, "rankingAll", String.valueOf(allRank));
        add(stats, "rankingCarPool", String.valueOf(poolRank));
        add(stats, "rankingAllOutOf", String.valueOf(all));
        add(stats, "rankingCarPoolOutOf", String.valueOf(pool));
        // The app labels this figure g/km.
        add(stats, "carbonKgsPerKm", String.valueOf(Math.round(gramsPerKm)));
    }

    /** Driver behaviour for one period: a rating of 1 (many harsh events) to 10 (none) from the harsh brakes and rapid
     *  accelerations per 100 km, each count in total and per km, the average speed and the longest drive. */
    private static void driverBehaviour(Rapture.Call call, String period, Element figures) {
        double km = Math.max(0.1, number(figures, "km"));
        double brakes = number(figures, "harshBrakes");
        double accels = number(figures, "rapidAccels");
        long longest = Math.round(number(figures, "longestMinutes"));
        Element stats = call.add(period + "DriverBehaviour", null);
        add(stats, "ranking", String.valueOf(Math.max(1, Math.min(10, 10 - Math.round((brakes + accels) * 100 / km)))));
        Element accel = add(stats, "heavyAccel", null);
        add(accel, "total", String.valueOf(Math.round(accels)));
        add(accel, "avgKms", String.format(Locale.ROOT, "%.2f", accels / km));
        Element brake = add(stats, "harshBrake", null);
        add(brake, "total", String.valueOf(Math.round(brakes)));
        add(brake, "avgKms", String.format(Locale.ROOT, "%.2f", brakes / km));
        add(stats, "avgSpeed", String.valueOf(Math.round(km / Math.max(1, number(figures, "minutes")) * 60)));
        add(stats, "longestDriveTimeHrs", String.valueOf(longest / 60));
        add(stats, "longestDriveTimeMin", String.valueOf(longest % 60));
    }

    private static double gramsPerKm(Element figures) {
        return number(figures, "co2Grams") / Math.max(0.1, number(figures, "km"));
    }

    private static double number(Element figures, String name) {
        String value = figures.getAttribute(name);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    /** A year the app's year picker offers: 1900 to this year. */
    private static boolean validYear(String year) {
        return year.matches("[0-9]{4}") && Integer.parseInt(year) >= 1900 && Integer.parseInt(year) <= LocalDate.now().getYear();
    }

    private static boolean validDate(String date) {
        try {
            LocalDate.parse(date);
            return true;
        } catch (DateTimeParseException | NullPointerException e) {
            return false;
        }
    }

    private static boolean digits(String value) {
        return value != null && value.matches("[0-9]+");
    }
}
