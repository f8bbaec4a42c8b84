// Stand-in for the club's back-end server (getData and getImage): takes the RACVTSH envelope the app sends and answers
// each command from in-memory state seeded from stubs/data/rapture.xml, whose elements are those of the wire format.
package com.zendania.stubs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class Rapture {

    /** A command: reads call.request, fills call.reply, returns the result code. */
    interface Command {
        int run(Call call) throws Exception;
    }

    /** One command of a request: the member whose session sent it (null if none), the request and the reply. */
    static class Call {
        Element member;
        final Element request;
        final Element reply;

        Call(Element member, Element request, Element reply) {
            this.member = member;
            this.request = request;
            this.reply = reply;
        }

        String text(String path) {
            return Rapture.text(request, path);
        }

        Element add(String name, String text) {
            return Rapture.add(reply, name, text);
        }

        /** Copies the member's element of this name into the reply; false when the member has none. */
        boolean copy(String name) {
            Element stored = child(member, name);
            if (stored != null) {
                reply.appendChild(reply.getOwnerDocument().importNode(stored, true));
            }
            return stored != null;
        }

        /** Replaces the member's element of this name with the request's. */
        void store(String name) {
            Rapture.store(member, child(request, name));
        }
    }

    /** Commands that need no session. */
    private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("login", "createTemporaryPassword", "nrmaLogin"));
    /** Elements a reply must hold even on an error, or the app can't read it. */
    private static final Map<String, String> REQUIRED = new HashMap<String, String>();

    static {
        REQUIRED.put("getAccountDetails", "<accountDetails/>");
        REQUIRED.put("getMembershipDetails", "<membershipDetail><acceptedTC>false</acceptedTC></membershipDetail>");
        REQUIRED.put("getDevicePasswordDetails", "<devicePasswordDetails><confirmationStatus>false</confirmationStatus></devicePasswordDetails>");
        REQUIRED.put("nrmaLogin", "<nrmaLogin/>");
        REQUIRED.put("pidList", "<pids><pid/></pids>");
        REQUIRED.put("getlatestPidInfo", "<pids><pid/></pids>");
        REQUIRED.put("UploadImage", "<imageId>0</imageId>");
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The server's state: a `member` element per member, holding what is stored for them. */
    public final Document state;
    private final Map<String, Element> sessions = new HashMap<String, Element>();
    /** When each session was last used. */
    private final Map<String, Long> sessionsUsed = new HashMap<String, Long>();
    /** A session ends once it has been idle this long: 30 minutes, on the phone's clock (see PhoneClock). */
    private static final long SESSION_IDLE_LIFETIME = 30 * 60 * 1000;
    private final Map<String, Command> commands = new HashMap<String, Command>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    /** The command names received, in order. */
    public final List<String> received = new ArrayList<String>();

    /**
     * Seeds the state from seedFile, then from each file of the same folder named rapture-*.xml (one a feature):
     * their member elements add to the member of the same id, their other elements to the root.
     */
    public Rapture(String seedFile) {
        try {
            state = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(seedFile));
            File[] parts = new File(seedFile).getParentFile().listFiles((dir, name) -> name.matches("rapture-.*\\.xml"));
            Arrays.sort(parts);
            for (File part : parts) {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(part).getDocumentElement();
                for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                    Element member = node instanceof Element ? member(((Element) node).getAttribute("id")) : null;
                    Element target = member != null && node.getNodeName().equals("member") ? member : state.getDocumentElement();
                    for (Node add : target == member ? children(node) : Arrays.asList(node)) {
                        target.appendChild(state.importNode(add, true));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't read " + seedFile, e);
        }
        registerAccount();
        registerLibrary();
        CarData.register(this);
        SmartAddresses.register(this);
        CarDetails.register(this);
        DriveLog.register(this);
        Device.register(this);
        Find.register(this);
    }

    /** A command that stores the request's element of this name for the member. */
    static Command storing(String name) {
        return call -> {
            call.store(name);
            return 0;
        };
    }

    /** A command that answers with the member's stored element of this name, if any. */
    static Command copying(String name) {
        return call -> {
            call.copy(name);
            return 0;
        };
    }

    void register(String name, Command command) {
        commands.put(name, command);
    }

    /** The handler registered for a command, or null. */
    Command command(String name) {
        return commands.get(name);
    }

    /** The stored member with this membership number, or null. */
    public Element member(String id) {
        for (Element m : children(state.getDocumentElement(), "member")) {
            if (m.getAttribute("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    public synchronized byte[] image(String id) {
        return images.get(id);
    }

    /** Keeps an image for the getImage endpoint; returns its id. */
    synchronized String storeImage(byte[] image) {
        String id = String.valueOf(images.size() + 1);
        images.put(id, image);
        return id;
    }

    /** Answers one request envelope. */
    public synchronized String handle(String body) {
        try {
            Element envelope = parse(body).getDocumentElement();
            Element command = child(envelope, "command");
            String name = command.getAttribute("name");
            received.add(name);
            Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = (Element) out.appendChild(out.createElement("RACVTSH"));
            Element sessionId = add(root, "sessionId", text(envelope, "sessionId"));
            add(root, "appName", text(envelope, "appName"));
            add(root, "appVersion", "1.0");
            Element reply = add(root, "command", null);
            reply.setAttribute("name", name);
            Element resultCode = add(reply, "resultCode", null);
            Call call = new Call(session(text(envelope, "sessionId")), command, reply);
            Command handler = commands.get(name);
            int code = handler == null ? 8 : call.member == null && !OPEN.contains(name) ? 1 : handler.run(call);
            resultCode.setTextContent(String.valueOf(code));
            if (REQUIRED.containsKey(name)) {
                Element required = parse(REQUIRED.get(name)).getDocumentElement();
                if (child(reply, required.getTagName()) == null) {
                    reply.appendChild(out.importNode(required, true));
                }
            }
            String session = text(reply, "sessionId");
            if (session != null) {
                sessionId.setTextContent(session);
            }
            return write(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String newSession(Element member) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, member);
        sessionsUsed.put(id, System.currentTimeMillis());
        return id;
    }

    /** The member of a session that has not ended, which this use keeps alive; null if there is none. */
    private Element session(String id) {
        Long used = sessionsUsed.get(id);
        if (used == null || System.currentTimeMillis() - used > SESSION_IDLE_LIFETIME) {
            sessions.remove(id);
            return null;
        }
        sessionsUsed.put(id, System.currentTimeMillis());
        return sessions.get(id);
    }

    private static String newPassword() {
        String letters = "abcdefghijkmnpqrstuvwxyz";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            password.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return password.append(10 + RANDOM.nextInt(90)).toString();
    }

    /** Sign-in, account and device-setting commands. */
    private void registerAccount() {
        register("login", call -> {
            Element member = member(call.text("membershipID"));
            if (member == null || "locked".equals(member.getAttribute("status"))) {
                return member == null ? 3 : 9;
            }
            if (!member.getAttribute("password").equals(call.text("password"))) {
                return 3;
            }
            call.add("sessionId", newSession(member));
            String level = member.getAttribute("level");
            call.add("level", level.matches("[123]") ? "Level" + level : level.equals("0") ? "ChangePasswordOnly" : "MemberAdmin");
            String status = member.getAttribute("status");
            return status.equals("first") ? 32 : status.equals("temporary") ? 10 : 0;
        });
        register("logout", call -> {
            sessions.values().remove(call.member);
            return 0;
        });
        register("createTemporaryPassword", call -> {
            Element member = member(call.text("membershipID"));
            if (member == null) {
                return 2;
            }
            String email = text(member, "accountDetails/email");
            if (email == null || email.isEmpty()) {
                return 11;
            }
            String password = newPassword();
            member.setAttribute("password", password);
            member.setAttribute("status", "temporary");
            System.out.println("[club server] mail to " + email + ": your temporary password is " + password);
            return 0;
        });
        register("changePassword", call -> {
            if (!call.member.getAttribute("password").equals(call.text("oldPassword"))) {
                return 3;
            }
            call.member.setAttribute("password", call.text("newPassword"));
            call.member.removeAttribute("status");
            call.add("sessionId", newSession(call.member));
            return 0;
        });
        register("getMembershipDetails", call -> {
            Element detail = call.add("membershipDetail", null);
            add(detail, "membership", call.member.getAttribute("id"));
            add(detail, "acceptedTC", String.valueOf("true".equals(call.member.getAttribute("acceptedTC"))));
            add(detail, "level", call.member.getAttribute("level"));
            return 0;
        });
        register("setTCAsAccepted", call -> {
            call.member.setAttribute("acceptedTC", "true");
            return 0;
        });
        register("getAccountDetails", call -> call.copy("accountDetails") ? 0 : 2);
        register("updateAccountDetails", storing("accountDetails"));
        register("getDeviceSettings", call -> {
            if (!call.copy("deviceSettings")) {
                call.add("deviceSettings", null);
            }
            return 0;
        });
        register("updateDeviceSettings", storing("deviceSettings"));
        register("setConnectedToDevice", storing("connectedDevice"));
        register("getConnectedToDevice", call -> call.copy("connectedDevice") ? 0 : 20);
    }

    /** The client-library commands no screen sends (sign-in of another club, activation, roadside help, images). */
    private void registerLibrary() {
        register("nrmaLogin", call -> {
            Element member = member(call.text("nrmaLogin/memberNo"));
            String postcode = member == null ? null : text(member, "accountDetails/addresses/address/postcode");
            if (postcode == null || !postcode.equals(call.text("nrmaLogin/postcode"))) {
                return 30;
            }
            add(call.add("nrmaLogin", null), "sessionId", newSession(member));
            return 10;
        });
        Command activate = call -> {
            call.member.setAttribute("activated", "true");
            return 0;
        };
        register("verifyOrCreateTempCCAccount", activate);
        register("createCCAccount", activate);
        register("getSituationCategories", call -> {
            String number = call.text("membershipNumber");
            if (number != null && !number.equals(call.member.getAttribute("id"))) {
                return 3;
            }
            Element categories = child(state.getDocumentElement(), "situationCategories");
            call.reply.appendChild(call.reply.getOwnerDocument().importNode(categories, true));
            return 0;
        });
        register("sendDer", call -> {
            call.member.appendChild(state.importNode(child(call.request, "eraIncident"), true));
            return 0;
        });
        register("UploadImage", call -> {
            String id = String.valueOf(images.size() + 1);
            images.put(id, Base64.getMimeDecoder().decode(call.text("image/data")));
            call.add("imageId", id);
            return 0;
        });
        register("DeleteImage", call -> images.remove(call.text("imageId")) != null ? 0 : 2);
    }

    // --- DOM helpers ---

    static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    static String write(Document document) throws Exception {
        StringWriter out = new StringWriter();
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(out));
        return out.toString();
    }

    static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<Element>();
        NodeList nodes = parent == null ? null : parent.getChildNodes();
        for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && node.getNodeName().equals(name)) {
                found.add((Element) node);
            }
        }
        return found;
    }

    private static List<Node> children(Node parent) {
        List<Node> found = new ArrayList<Node>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            found.add(node);
        }
        return found;
    }

    static Element child(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The text at a slash-separated path of child elements, or null. */
    static String text(Element element, String path) {
        for (String name : path.split("/")) {
            element = child(element, name);
        }
        return element == null ? null : element.getTextContent();
    }

    static Element add(Element parent, String name, String text) {
        Element element = parent.getOwnerDocument().createElement(name);
        if (text != null) {
            element.setTextContent(text);
        }
        return (Element) parent.appendChild(element);
    }

    /** Puts a copy of element into parent in place of parent's child of the same name. */
    static void store(Element parent, Element element) {
        Element old = child(parent, element.getTagName());
        Node copy = parent.getOwnerDocument().importNode(element, true);
        if (old != null) {
            parent.replaceChild(copy, old);
        } else {
            parent.appendChild(copy);
        }
    }
}
