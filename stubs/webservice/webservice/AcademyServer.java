/*
 * Stand-in for the academy's web service, which can't be had here. A small HTTPS server on
 * 127.0.0.1 that answers every https://<host>/Webservises/<name> POST the app makes from the data
 * in stubs/webservice/academy.json, changed in memory as the app calls it; any other GET (the
 * images of https://images.example/) gets a small placeholder PNG. Its certificate, made by the
 * JDK's keytool when the first server starts, names the app's hosts (HOSTS).
 * useAsProxy() points the JVM's HTTPS calls (Volley's and Picasso's) at it through a CONNECT
 * tunnel and trusts that certificate, so the app keeps its URLs. Compiled with the tests; the
 * tests and the start command run it.
 */
package webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AcademyServer {
    public static final String DATA = "stubs/webservice/academy.json";
    /** The hosts of the app's URLs, which the certificate names. */
    public static final String HOSTS = "backend.example,api.example,api.service.example,images.example";

    private static SSLContext tls;

    private final JsonObject data;
    private final HttpsServer server;
    private final ServerSocket tunnel;
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private final byte[] placeholder;
    private int nextId = 1000;

    public AcademyServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, new Color(0x78, 0x90, 0x9C).getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        placeholder = png.toByteArray();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::acceptTunnels);
    }

    /** A key and a self-signed certificate for HOSTS, made once with keytool, as server and trust. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            File store = File.createTempFile("academy", ".p12");
            store.delete();
            store.deleteOnExit();
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            try {
                Process process = new ProcessBuilder(keytool, "-genkeypair", "-keystore", store.getPath(),
                        "-storetype", "PKCS12", "-storepass", "academy", "-alias", "academy", "-keyalg", "RSA",
                        "-validity", "30", "-dname", "CN=backend.example",
                        "-ext", "SAN=dns:" + HOSTS.replace(",", ",dns:"))
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (process.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(store.toPath())) {
                    keys.load(in, "academy".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                kmf.init(keys, "academy".toCharArray());
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
                tmf.init(keys);
                tls = SSLContext.getInstance("TLS", "SunJSSE");
                tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    /** The port of the CONNECT tunnel to the server. */
    public int port() {
        return tunnel.getLocalPort();
    }

    /** Sends every https:// call of this JVM (Volley's and Picasso's) to this server, trusting it. */
    public AcademyServer useAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + port());
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    /** From now on the call of this name answers the given page, as a failing server would. */
    public AcademyServer answer(String name, String page) {
        pages.put(name, page);
        return this;
    }

    public void stop() {
        try {
            tunnel.close();
            for (Socket socket : sockets) {
                socket.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.stop(0);
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** Each CONNECT (to any host) is answered with a tunnel to the HTTPS server. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                StringBuilder head = new StringBuilder();
                InputStream in = client.getInputStream();
                while (!head.toString().endsWith("\r\n\r\n")) {
                    int b = in.read();
                    if (b < 0) {
                        break;
                    }
                    head.append((char) b);
                }
                if (!head.toString().startsWith("CONNECT ")) {
                    client.close();
                    continue;
                }
                Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                sockets.add(client);
                sockets.add(target);
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                daemon(() -> pump(client, target));
                daemon(() -> pump(target, client));
            } catch (IOException e) {
                // the tunnel was closed by stop()
            }
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // one side closed
        }
        try {
            from.close();
            to.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        int status = 200;
        if (path.startsWith("/Webservises/")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String name = path.substring("/Webservises/".length());
            String page = pages.get(name);
            if (page != null) {
                body = page.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                JsonElement reply = call(name, parse(form));
                if (reply == null) {
                    status = 404;
                    reply = new JsonObject();
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
        } else {
            body = placeholder;
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The records the service keeps under a name of its data file (contacts, registrations…). */
    public synchronized JsonArray records(String list) {
        return data.getAsJsonArray(list).deepCopy();
    }

    /** The reply to one call, or null for a name the service doesn't have. */
    public synchronized JsonElement call(String name, Map<String, String> p) {
        JsonObject user = find("users", p.get("user_id"));
        JsonObject registration = find("registrations", p.get("usertrainning_id"));
        switch (name) {
            case "faqs":
            case "testimonials":
                return data.get(name);
            case "categories": {
                JsonArray categories = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("categories")) {
                    JsonObject category = c.getAsJsonObject().deepCopy();
                    JsonArray sessions = new JsonArray();
                    for (JsonElement id : category.getAsJsonArray("sessions")) {
                        sessions.add(session(id.getAsString(), null));
                    }
                    category.add("sessions", sessions);
                    categories.add(category);
                }
                return categories;
            }
            case "checkusernameandemail": {
                JsonObject reply = new JsonObject();
                reply.addProperty("usename_exist", findBy("users", "username", p.get("username")) != null);
                reply.addProperty("email_exist", findBy("users", "email", p.get("email")) != null);
                return reply;
            }
            case "signup": {
                if (blank(p, "username", "password", "email", "name")
                        || findBy("users", "username", p.get("username")) != null
                        || findBy("users", "email", p.get("email")) != null) {
                    return success(false);
                }
                JsonObject added = new JsonObject();
                added.addProperty("id", nextId++);
                for (String key : new String[] {"username", "password", "email", "name"}) {
                    added.addProperty(key, p.get(key));
                }
                data.getAsJsonArray("users").add(added);
                JsonObject reply = success(true);
                JsonObject shown = added.deepCopy();
                shown.remove("password");
                reply.add("user", shown);
                return reply;
            }
            case "getTrainningSesssion": {
                JsonObject session = session(p.get("trainning_id"), user);
                return session == null ? success(false) : session;
            }
            case "subscribe": {
                JsonObject session = find("sessions", p.get("trainning_id"));
                if (user == null || session == null || session.get("status").getAsBoolean()
                        || registrationOf(user, session.get("id").getAsString()) != null) {
                    return success(false);
                }
                JsonObject added = new JsonObject();
                added.addProperty("id", nextId++);
                added.add("user_id", user.get("id"));
                added.add("trainning_id", session.get("id"));
                added.add("tests", new JsonObject());
                data.getAsJsonArray("registrations").add(added);
                return success(true);
            }
            case "deleteinscription":
                return success(owned(registration, user)
                        && data.getAsJsonArray("registrations").remove(registration));
            case "currentcourses":
            case "archive": {
                JsonArray reply = new JsonArray();
                for (JsonElement r : data.getAsJsonArray("registrations")) {
                    JsonObject reg = r.getAsJsonObject();
                    if (owned(reg, user) && reg.has("exam") == name.equals("archive")) {
                        JsonObject item = trainning(reg);
                        item.add("trainning_session", session(reg.get("trainning_id").getAsString(), null));
                        reply.add(item);
                    }
                }
                return reply;
            }
            case "gettest":
                return hideAnswers(data.getAsJsonObject("tests").getAsJsonArray(p.get("chapitre_id")), "reponseqt");
            case "getexam":
                return hideAnswers(exam(p.get("trainning_id")), "reponseqe");
            case "savetest":
            case "saveexam": {
                boolean test = name.equals("savetest");
                String trainning = p.get("trainning_id");
                JsonObject reg = user == null ? null : registrationOf(user, trainning);
                JsonArray questions = test ? chapterTest(trainning, p.get("chapitre_id"))
                        : exam(trainning);
                if (reg == null || questions == null || reg.has("exam")) {
                    return success(false);
                }
                JsonArray chosen = new JsonArray();
                for (String id : p.getOrDefault("reponses", "").split(",")) {
                    if (!id.isEmpty()) {
                        chosen.add(Integer.parseInt(id));
                    }
                }
                if (test) {
                    reg.getAsJsonObject("tests").add(p.get("chapitre_id"), chosen);
                } else {
                    reg.add("exam", chosen);
                }
                JsonObject reply = success(true);
                reply.addProperty("note", note(questions, chosen, test ? "reponseqt" : "reponseqe"));
                return reply;
            }
            case "testarchive":
            case "examarchive": {
                JsonArray reply = new JsonArray();
                if (registration == null) {
                    return reply;
                }
                boolean test = name.equals("testarchive");
                JsonArray questions = test
                        ? chapterTest(registration.get("trainning_id").getAsString(), p.get("chapitre_id"))
                        : exam(registration.get("trainning_id").getAsString());
                JsonArray chosen = test ? registration.getAsJsonObject("tests").getAsJsonArray(p.get("chapitre_id"))
                        : registration.getAsJsonArray("exam");
                if (questions == null || chosen == null) {
                    return reply;
                }
                String proposals = test ? "reponseqt" : "reponseqe";
                for (JsonElement q : questions) {
                    for (JsonElement r : q.getAsJsonObject().getAsJsonArray(proposals)) {
                        if (chosen.contains(r.getAsJsonObject().get("id"))) {
                            JsonObject answer = r.getAsJsonObject().deepCopy();
                            answer.add(test ? "questiontest" : "questionexam", q);
                            JsonObject item = new JsonObject();
                            item.add(proposals, answer);
                            reply.add(item);
                        }
                    }
                }
                return reply;
            }
            case "contactus":
                return store("contacts", !blank(p, "name", "email", "title", "message"), p);
            case "contactus_st":
                return store("contacts", user != null && !blank(p, "title", "message"), p);
            case "sendmessage":
                p.put("titlereponse", p.get("title"));
                return store("messages", user != null && find("sessions", p.get("trainning_id")) != null
                        && !blank(p, "title", "message"), p);
            case "postquestion":
                return store("questions", user != null && find("sessions", p.get("trainning_id")) != null
                        && !blank(p, "question"), p);
            case "messages":
            case "questions": {
                JsonArray reply = new JsonArray();
                for (JsonElement e : data.getAsJsonArray(name)) {
                    JsonObject item = e.getAsJsonObject();
                    if (user != null && item.get("user_id").getAsString().equals(p.get("user_id"))
                            && item.get("trainning_id").getAsString().equals(p.get("trainning_id"))) {
                        reply.add(item);
                    }
                }
                return reply;
            }
            default:
                return null;
        }
    }

    /** A session as the app reads it; with a user, its registration and taken tests are in. */
    private JsonObject session(String id, JsonObject user) {
        JsonObject found = find("sessions", id);
        if (found == null) {
            return null;
        }
        JsonObject session = found.deepCopy();
        JsonObject reg = user == null ? null : registrationOf(user, id);
        JsonArray trainnings = new JsonArray();
        if (reg != null) {
            trainnings.add(trainning(reg));
        }
        session.add("user_trainning", trainnings);
        for (JsonElement lesson : session.getAsJsonObject("matiere").getAsJsonArray("lessons")) {
            for (JsonElement c : lesson.getAsJsonObject().getAsJsonArray("chapitres")) {
                JsonObject chapitre = c.getAsJsonObject();
                String chapitreId = chapitre.get("id").getAsString();
                JsonArray userTests = new JsonArray();
                if (reg != null && reg.getAsJsonObject("tests").has(chapitreId)) {
                    JsonObject taken = new JsonObject();
                    taken.addProperty("note", note(chapterTest(id, chapitreId),
                            reg.getAsJsonObject("tests").getAsJsonArray(chapitreId), "reponseqt"));
                    userTests.add(taken);
                }
                chapitre.add("user_tests", userTests);
            }
        }
        return session;
    }

    /** A registration as the app reads it: its id and, once taken, the exam's note. */
    private JsonObject trainning(JsonObject reg) {
        JsonObject item = new JsonObject();
        item.add("id", reg.get("id"));
        JsonArray exams = new JsonArray();
        if (reg.has("exam")) {
            JsonObject exam = new JsonObject();
            exam.addProperty("note", note(exam(reg.get("trainning_id").getAsString()),
                    reg.getAsJsonArray("exam"), "reponseqe"));
            exams.add(exam);
        }
        item.add("user_exam", exams);
        return item;
    }

    /** The final exam of a session, or null. */
    private JsonArray exam(String trainningId) {
        return data.getAsJsonObject("exams").getAsJsonArray(trainningId);
    }

    /** The test of a chapter that belongs to the given session, or null. */
    private JsonArray chapterTest(String trainningId, String chapitreId) {
        JsonObject session = find("sessions", trainningId);
        if (session == null || chapitreId == null) {
            return null;
        }
        for (JsonElement lesson : session.getAsJsonObject("matiere").getAsJsonArray("lessons")) {
            for (JsonElement c : lesson.getAsJsonObject().getAsJsonArray("chapitres")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(chapitreId)) {
                    return data.getAsJsonObject("tests").getAsJsonArray(chapitreId);
                }
            }
        }
        return null;
    }

    /** The share of the questions, in percent, whose chosen proposal is the right one. */
    private static int note(JsonArray questions, JsonArray chosen, String proposals) {
        int right = 0;
        for (JsonElement q : questions) {
            for (JsonElement r : q.getAsJsonObject().getAsJsonArray(proposals)) {
                JsonObject proposal = r.getAsJsonObject();
                if (chosen.contains(proposal.get("id")) && proposal.get("vraifaux").getAsString().equals("1")) {
                    right++;
                }
            }
        }
        return questions.size() == 0 ? 0 : right * 100 / questions.size();
    }

    private static JsonArray hideAnswers(JsonArray questions, String proposals) {
        JsonArray reply = new JsonArray();
        if (questions != null) {
            for (JsonElement q : questions) {
                JsonObject question = q.getAsJsonObject().deepCopy();
                for (JsonElement r : question.getAsJsonArray(proposals)) {
                    r.getAsJsonObject().remove("vraifaux");
                }
                reply.add(question);
            }
        }
        return reply;
    }

    private JsonObject store(String list, boolean valid, Map<String, String> p) {
        if (valid) {
            JsonObject item = new JsonObject();
            item.addProperty("id", nextId++);
            for (Map.Entry<String, String> e : p.entrySet()) {
                item.addProperty(e.getKey(), e.getValue());
            }
            if (list.equals("questions")) {
                item.addProperty("vue", false);
            } else {
                item.addProperty("vue", 0);
            }
            data.getAsJsonArray(list).add(item);
        }
        return success(valid);
    }

    private JsonObject registrationOf(JsonObject user, String trainningId) {
        for (JsonElement r : data.getAsJsonArray("registrations")) {
            JsonObject reg = r.getAsJsonObject();
            if (owned(reg, user) && reg.get("trainning_id").getAsString().equals(trainningId)) {
                return reg;
            }
        }
        return null;
    }

    private static boolean owned(JsonObject registration, JsonObject user) {
        return registration != null && user != null && registration.get("user_id").equals(user.get("id"));
    }

    private JsonObject find(String list, String id) {
        return findBy(list, "id", id);
    }

    private JsonObject findBy(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject item = e.getAsJsonObject();
            if (value != null && item.has(key) && item.get(key).getAsString().equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }

    private static boolean blank(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.get(key) == null || p.get(key).trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject success(boolean success) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        return reply;
    }
}
