// Stand-in for the Bluetooth OBD dongle: a device speaking the packet protocol of com.zendania.model.delphipackets over
// one RFCOMM link (the socket shadow ShadowDongleSocket hands the app its streams). It answers from its state, seeded
// from stubs/data/dongle.xml: serial number, password, sensors and engine light, fault codes and trips in memory.
// Frames: 02 | target source id subId [lenHi lenLo data...] checksum | 0D, the part between escaped (02, 0D, 7D as
// 7D b^20), checksum = (02 + every byte from target to the last data byte) & FF. The app is 12; the system unit A0,
// the OBD unit 90 and the memory 81 answer with target and source swapped.
package com.zendania.stubs;

import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class Dongle {

    private static final String SEED = "stubs/data/dongle.xml";
    /** How long connecting to a device out of range takes before it fails (the radio's page timeout, shortened). */
    private static final long PAGE_TIMEOUT_MS = 1000;
    private static final int APP = 0x12;
    private static final int TRIP_SIZE = 200;
    private static final int TRIPS_PER_BANK = 327;
    private static final int MIL = 0x0101;
    private static final int RPM = 0x0C00;
    private static final String[] FAULT_TYPES = {"confirmed", "pending", "permanent"};

    private static Dongle current;

    public final String name;
    public final String address;
    private final String serial;
    private String password;
    private boolean inRange = true;
    private boolean ignition;
    /** When the ignition was last turned on, on the device's clock (UTC). */
    private LocalDateTime ignitionOn;
    /** How the car is driven while the app runs (seed element drive): each drive with the ignition on becomes a trip. */
    private final Element drive;
    private final Map<Integer, String> sensors = new LinkedHashMap<Integer, String>();
    private final List<String[]> faults = new ArrayList<String[]>();
    private final List<byte[]> trips = new ArrayList<byte[]>();
    private String engineType;
    private Link link;
    private long lastActivity;
    /** Connection attempts under way (paging the device). */
    private int paging;
    /** Replaced by a new dongle at a reset: takes no more links. */
    private boolean retired;
    /** What the device was asked, in order: "auth", "serial", "setPassword", "setTime", "hybrid", ... */
    public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    /** The dongle, as seeded at the latest {@link #reset()}. */
    public static synchronized Dongle get() {
        if (current == null) {
            reset();
        }
        return current;
    }

    /** A new dongle from the seed data, as out of the box; the links of the one before are cut. */
    public static synchronized Dongle reset() {
        if (current != null) {
            current.retire();
        }
        current = new Dongle(SEED);
        return current;
    }

    private Dongle(String seedFile) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(seedFile)).getDocumentElement();
            name = root.getAttribute("name");
            address = root.getAttribute("address");
            serial = root.getAttribute("serial");
            password = root.getAttribute("password");
            for (Element sensor : Rapture.children(root, "sensor")) {
                sensors.put(Integer.decode(sensor.getAttribute("id")), sensor.getTextContent().trim());
            }
            for (Element fault : Rapture.children(root, "fault")) {
                faults.add(new String[] {fault.getAttribute("code"), fault.getAttribute("type"),
                        String.valueOf(when(fault.getAttribute("daysAgo"), fault.getAttribute("time")))});
            }
            for (Element trip : Rapture.children(root, "trip")) {
                trips.add(trip(trip, LocalDateTime.ofEpochSecond(when(trip.getAttribute("daysAgo"), trip.getAttribute("start")), 0, ZoneOffset.UTC)));
            }
            drive = Rapture.child(root, "drive");
        } catch (Exception e) {
            throw new IllegalStateException("can't read " + seedFile, e);
        }
    }

    // --- what the host and the tests do to the device ---

    /** Puts the dongle in or out of the phone's range; out of range cuts the open link. */
    public synchronized void inRange(boolean inRange) {
        this.inRange = inRange;
        if (!inRange) {
            dropLink();
        }
        notifyAll();
    }

    private synchronized void retire() {
        retired = true;
        dropLink();
        notifyAll();
    }

    /** Drops the open link, as when the phone's radio goes off. */
    public synchronized void dropLink() {
        if (link != null) {
            link.close();
            link = null;
        }
    }

    public synchronized boolean inRange() {
        return inRange;
    }

    /**
     * Turns the car's ignition on (the engine idles) or off. The device records each drive from on to off as a trip
     * in its next free slot, its distance from the time driven at the drive's average speed.
     */
    public synchronized void ignition(boolean on) {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        if (on && !ignition) {
            ignitionOn = now;
        } else if (!on && ignition) {
            Element trip = (Element) drive.cloneNode(false);
            long seconds = java.time.Duration.between(ignitionOn, now).getSeconds();
            long metres = Math.round(seconds * Float.parseFloat(drive.getAttribute("averageSpeed")) / 3.6);
            trip.setAttribute("duration", String.valueOf(seconds));
            trip.setAttribute("distance", String.valueOf(metres));
            trip.setAttribute("co2Mass", String.valueOf(metres * Integer.parseInt(drive.getAttribute("co2PerKm")) / 1000));
            trips.add(trip(trip, ignitionOn));
        }
        ignition = on;
    }

    /** The password the device now takes. */
    public synchronized String password() {
        return password;
    }

    /** The engine type the app last set with the hybrid-mode packet ("Hybrid" or "None"), or null. */
    public synchronized String engineType() {
        return engineType;
    }

    /** True while the device has answered within the last moments or the app has not read its answer. */
    public static boolean busy() {
        Dongle dongle = current;
        if (dongle == null) {
            return false;
        }
        synchronized (dongle) {
            return System.nanoTime() - dongle.lastActivity < 100_000_000L || (dongle.link != null && dongle.link.unread())
                    || (dongle.paging > 0 && dongle.inRange);
        }
    }

    // --- the radio link ---

    /** A link the app's socket owns; it reaches the dongle once {@link #connect} succeeds. */
    public static Link newLink() {
        return new Link();
    }

    /**
     * Connects the link to the device with this address, paging it until it answers: fails after the page timeout
     * when it is not this dongle or it stays out of range. The device takes one link at a time, so a new one ends the
     * one before. Once connected, the device asks for its password with the authentication-challenge frame.
     */
    public synchronized void connect(Link newLink, String deviceAddress) throws IOException {
        long end = System.nanoTime() + PAGE_TIMEOUT_MS * 1_000_000L;
        paging++;
        try {
            boolean answers = false;
            while (!retired && !(answers = address.equalsIgnoreCase(deviceAddress) && inRange) && System.nanoTime() < end) {
                wait(Math.max(1, (end - System.nanoTime()) / 1_000_000L));
            }
            if (answers && !retired) {
                if (link != null) {
                    link.close();
                }
                link = newLink;
                newLink.dongle = this;
                newLink.open();
                lastActivity = System.nanoTime();
                newLink.send(frame(0xA0, 0x70, 0x50, new byte[0]));
                return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            paging--;
        }
        throw new IOException("read failed, socket might closed or timeout, read ret: -1");
    }

    /** One frame from the app (unescaped, from target to checksum): the frames to answer with, none when it gets none. */
    private synchronized List<byte[]> answer(Link from, byte[] f) {
        lastActivity = System.nanoTime();
        List<byte[]> replies = new ArrayList<byte[]>();
        if (from != link || f.length < 5) {
            return replies;
        }
        int sum = 0x02;
        for (int i = 0; i < f.length - 1; i++) {
            sum += f[i] & 0xFF;
        }
        byte[] data = new byte[0];
        if (f.length > 5) {
            int length = ((f[4] & 0xFF) << 8) | (f[5] & 0xFF);
            data = new byte[f.length - 7];
            System.arraycopy(f, 6, data, 0, data.length);
            if (length != data.length) {
                heard.add("bad length");
                return replies;
            }
        }
        if ((sum & 0xFF) != (f[f.length - 1] & 0xFF)) {
            heard.add("bad checksum");
            return replies;
        }
        int unit = f[0] & 0xFF;
        int request = ((f[2] & 0xFF) << 8) | (f[3] & 0xFF);
        if (unit == 0xA0 && request == 0x7050) {
            heard.add("auth");
            from.authenticated = new String(data, StandardCharsets.US_ASCII).equals(password);
            if (!from.authenticated) {
                replies.add(frame(0xA0, 0x70, 0x50, new byte[0]));
            }
            return replies;
        }
        if (!from.authenticated) {
            return replies;
        }
        if (unit == 0xA0 && request == 0x5010) {
            heard.add("serial");
            byte[] text = new byte[16];
            byte[] chars = serial.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(chars, 0, text, 0, Math.min(chars.length, text.length));
            replies.add(frame(0xA0, 0x50, 0x10, text));
        } else if (unit == 0xA0 && request == 0x7020) {
            heard.add("setPassword");
            password = ascii(data, 1, 16);
            replies.add(frame(0xA0, 0x70, 0x20, new byte[] {0}));
        } else if (unit == 0xA0 && request == 0x2020) {
            heard.add("setTime");
            replies.add(frame(0xA0, 0x20, 0x20, new byte[] {0}));
        } else if (unit == 0x90 && request == 0x0030) {
            engineType = ascii(data, 17, 181);
            heard.add("hybrid " + engineType);
            replies.add(frame(0x90, 0x00, 0x30, new byte[] {0}));
        } else if (unit == 0x90 && request == 0x0050) {
            heard.add("gValues");
            replies.add(frame(0x90, 0x00, 0x50, new byte[] {0}));
        } else if (unit == 0x90 && request == 0x2010) {
            heard.add("sensors");
            ByteBuffer ids = ByteBuffer.allocate(4 * sensors.size()).order(ByteOrder.LITTLE_ENDIAN);
            for (int id : sensors.keySet()) {
                ids.putInt(id);
            }
            replies.add(frame(0x90, 0x20, 0x10, ids.array()));
        } else if (unit == 0x90 && (request == 0x2021 || request == 0x2030) && data.length >= 8) {
            int id = ByteBuffer.wrap(data, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            heard.add((request == 0x2021 ? "setup " : "read ") + Integer.toHexString(id));
            replies.add(frame(0x90, 0x20, request & 0xFF, request == 0x2021 ? data : reading(id)));
        } else if (unit == 0x90 && request == 0x7000) {
            heard.add("faults");
            for (int type = 0; type < FAULT_TYPES.length; type++) {
                replies.add(frame(0x90, 0x70, type, faultRecord(type)));
            }
        } else if (unit == 0x81 && request == 0x1000 && data.length >= 6) {
            int address = ByteBuffer.wrap(data, 0, 4).getInt();
            int length = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
            int slot = ((address >> 16) - 0x36) * TRIPS_PER_BANK + (address & 0xFFFF) / TRIP_SIZE;
            heard.add("trip " + slot);
            byte[] record = new byte[length];
            java.util.Arrays.fill(record, (byte) 0xFF);
            if (slot >= 0 && slot < trips.size()) {
                System.arraycopy(trips.get(slot), 0, record, 0, Math.min(length, TRIP_SIZE));
            }
            replies.add(frame(0x81, 0x10, 0x00, record));
        } else {
            heard.add("unknown " + Integer.toHexString(unit) + " " + Integer.toHexString(request));
        }
        return replies;
    }

    /** A sensor's reading: the engine light as B0 with bit 7 set when lit, a number as 95 and a little-endian float. */
    private byte[] reading(int id) {
        String value = sensors.get(id);
        if (value == null) {
            return new byte[] {0};
        }
        if (id == MIL) {
            return new byte[] {(byte) 0xB0, (byte) (value.equals("on") ? 0x80 : 0x00)};
        }
        float number = id == RPM && !ignition ? 0 : Float.parseFloat(value);
        return ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x95).putFloat(number).array();
    }

    /** The fault record of one type (0 confirmed, 1 pending, 2 permanent): system, time of the latest, codes. */
    private byte[] faultRecord(int type) {
        List<String[]> ofType = new ArrayList<String[]>();
        for (String[] fault : faults) {
            if (fault[1].equals(FAULT_TYPES[type])) {
                ofType.add(fault);
            }
        }
        ByteBuffer record = ByteBuffer.allocate(113 + 2 * ofType.size()).order(ByteOrder.LITTLE_ENDIAN);
        record.put((byte) 0);
        record.put(text("ECM", 50)).put(text("Engine control module", 50));
        long latest = 0;
        for (String[] fault : ofType) {
            latest = Math.max(latest, Long.parseLong(fault[2]));
        }
        record.put(time(latest == 0 ? LocalDateTime.now(ZoneOffset.UTC) : LocalDateTime.ofEpochSecond(latest, 0, ZoneOffset.UTC)));
        record.put((byte) 1).putShort((short) type).put((byte) (2 * ofType.size())).put((byte) ofType.size());
        for (String[] fault : ofType) {
            record.put(code(fault[0]));
        }
        return record.array();
    }

    /** A fault code as its two bytes: letter in bits 7-6 (P 00, C 01, B 10, U 11), then the four digits. */
    private static byte[] code(String code) {
        int letter = "PCBU".indexOf(code.charAt(0));
        int digits = Integer.parseInt(code.substring(1), 16);
        return new byte[] {(byte) ((letter << 6) | (digits >> 8)), (byte) digits};
    }

    /** A trip's 200-byte record, little-endian, at the offsets the device writes it. */
    private static byte[] trip(Element trip, LocalDateTime start) {
        int duration = Integer.parseInt(trip.getAttribute("duration"));
        ByteBuffer record = ByteBuffer.allocate(TRIP_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        record.put((byte) 1);
        record.put(time(start)).put(time(start.plusSeconds(duration)));
        record.putShort(Short.parseShort(trip.getAttribute("hardAcceleration")));
        record.putShort(Short.parseShort(trip.getAttribute("hardBrake")));
        record.position(35);
        record.putShort(Short.parseShort(trip.getAttribute("maxSpeed")));
        // Speed and distance in thousandths (km/h, metres), time in seconds.
        record.putInt(Math.round(1000 * Float.parseFloat(trip.getAttribute("averageSpeed"))));
        record.putInt(1000 * Integer.parseInt(trip.getAttribute("distance")));
        record.putInt(duration);
        record.position(161);
        record.putInt(Integer.parseInt(trip.getAttribute("co2PerKm")));
        record.putInt(Integer.parseInt(trip.getAttribute("co2Mass")));
        record.putInt(1000 * Integer.parseInt(trip.getAttribute("distance")));
        record.putShort((short) 1);
        return record.array();
    }

    /** Seconds since 1970 (UTC) of the time of day so many days before today. */
    private static long when(String daysAgo, String time) {
        return LocalDate.now(ZoneOffset.UTC).minusDays(Long.parseLong(daysAgo)).atTime(LocalTime.parse(time)).toEpochSecond(ZoneOffset.UTC);
    }

    /** A device time: year (2 bytes, little-endian), month 1-12, day, hour, minute, second. */
    private static byte[] time(LocalDateTime t) {
        return ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN).putShort((short) t.getYear()).put((byte) t.getMonthValue())
                .put((byte) t.getDayOfMonth()).put((byte) t.getHour()).put((byte) t.getMinute()).put((byte) t.getSecond()).array();
    }

    private static byte[] text(String s, int size) {
        byte[] out = new byte[size];
        byte[] chars = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(chars, 0, out, 0, Math.min(size, chars.length));
        return out;
    }

    /** ASCII text from offset up to the first 0 byte, at most max bytes. */
    private static String ascii(byte[] data, int offset, int max) {
        int end = offset;
        while (end < data.length && end < offset + max && data[end] != 0) {
            end++;
        }
        return offset >= data.length ? "" : new String(data, offset, end - offset, StandardCharsets.US_ASCII);
    }

    /** A reply frame from this unit to the app: 02, escaped (12 unit id subId length data checksum), 0D. */
    private static byte[] frame(int unit, int id, int subId, byte[] data) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(APP);
        body.write(unit);
        body.write(id);
        body.write(subId);
        body.write(data.length >> 8);
        body.write(data.length);
        body.write(data, 0, data.length);
        int sum = 0x02;
        for (byte b : body.toByteArray()) {
            sum += b & 0xFF;
        }
        body.write(sum);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x02);
        for (byte b : body.toByteArray()) {
            if (b == 0x02 || b == 0x0D || b == 0x7D) {
                out.write(0x7D);
                out.write(b ^ 0x20);
            } else {
                out.write(b);
            }
        }
        out.write(0x0D);
        return out.toByteArray();
    }

    /**
     * One RFCOMM link as the app's socket sees it: what the app reads (the dongle's frames, one frame per read, as
     * they come over the air) and what it writes (taken apart into frames and answered at once). Once the link is
     * lost (cut) or the app closes its socket, reading and writing fail as on a lost Bluetooth connection; the socket
     * still says it is connected until the app closes it, as Android's does.
     */
    public static final class Link {
        private final Deque<byte[]> incoming = new ArrayDeque<byte[]>();
        private final ByteArrayOutputStream outgoing = new ByteArrayOutputStream();
        private byte[] chunk;
        private int position;
        private boolean open;
        private boolean closed;
        private boolean cut;
        private boolean authenticated;
        private Dongle dongle;

        public final InputStream input = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                synchronized (Link.this) {
                    while (!cut && (chunk == null || position == chunk.length) && incoming.isEmpty()) {
                        try {
                            Link.this.wait();
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                    }
                    failIfCut();
                    if (chunk == null || position == chunk.length) {
                        chunk = incoming.poll();
                        position = 0;
                    }
                    int n = Math.min(len, chunk.length - position);
                    System.arraycopy(chunk, position, b, off, n);
                    position += n;
                    return n;
                }
            }

            @Override
            public int available() throws IOException {
                synchronized (Link.this) {
                    failIfCut();
                    if (chunk != null && position < chunk.length) {
                        return chunk.length - position;
                    }
                    return incoming.isEmpty() ? 0 : incoming.peek().length;
                }
            }
        };

        public final OutputStream output = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                List<byte[]> frames = new ArrayList<byte[]>();
                synchronized (Link.this) {
                    failIfCut();
                    if (!open) {
                        throw new IOException("socket not connected");
                    }
                    outgoing.write(b, off, len);
                    byte[] bytes = outgoing.toByteArray();
                    int start = -1;
                    int used = 0;
                    for (int i = 0; i < bytes.length; i++) {
                        if (bytes[i] == 0x02) {
                            start = i;
                        } else if (bytes[i] == 0x0D && start >= 0) {
                            frames.add(unescape(bytes, start + 1, i));
                            start = -1;
                            used = i + 1;
                        }
                    }
                    outgoing.reset();
                    outgoing.write(bytes, used, bytes.length - used);
                }
                for (byte[] frame : frames) {
                    for (byte[] reply : dongle.answer(Link.this, frame)) {
                        send(reply);
                    }
                }
            }
        };

        private void failIfCut() throws IOException {
            if (cut) {
                throw new IOException("bt socket closed, read return: -1");
            }
        }

        synchronized boolean isConnected() {
            return open && !closed;
        }

        synchronized void open() {
            open = true;
        }

        /** Cuts the link: what the app reads or writes from now on fails. */
        public synchronized void close() {
            cut = true;
            notifyAll();
        }

        /** The app closes its socket. */
        synchronized void closeSocket() {
            closed = true;
            close();
        }

        private synchronized void send(byte[] frame) {
            if (!cut) {
                incoming.add(frame);
                notifyAll();
            }
        }

        private synchronized boolean unread() {
            return !cut && ((chunk != null && position < chunk.length) || !incoming.isEmpty());
        }

        private static byte[] unescape(byte[] bytes, int from, int to) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = from; i < to; i++) {
                out.write(bytes[i] == 0x7D && i + 1 < to ? bytes[++i] ^ 0x20 : bytes[i]);
            }
            return out.toByteArray();
        }
    }
}
