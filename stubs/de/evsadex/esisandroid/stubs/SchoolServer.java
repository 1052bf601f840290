// Stand-in for the school's server, which cannot be had here (see README): in-memory state seeded from stubs/school-data.json.
package de.evsadex.esisandroid.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the school's server, which cannot be had here. It is written from the app's calls
 * (model/networking/RestCommunicator.kt and the parsers it feeds; ../shared/SERVER.md) and answers
 * them over HTTPS from state kept in memory: seeded from one data file (the system property
 * {@code stub.data}, normally stubs/school-data.json), changed by the app's requests, never saved.
 * Every answer is computed from that state and the request. Its key is the PKCS12 store named by
 * {@code test.server.keystore} (password {@code changeit}), which the build makes with keytool.
 */
public final class SchoolServer {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter GERMAN_DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> POST_CALLS = Arrays.asList("BookingBook", "BookingDelete",
            "ClassRegisterTeacherDeleteAbsence", "ClassRegisterTeacherAddAbsence", "ClassRegisterDeleteLessonNote",
            "SickNote", "PushToken");
    private static final List<String> ENTRY_TYPES = Arrays.asList("sickNote", "leave", "unexcused", "excused",
            "lateArrival", "earlyLeave", "unexpectedPresent");
    private static final List<String> NOTE_TYPES = Arrays.asList("homework", "subjectMatter", "internalNote");

    private final HttpsServer server;
    private final ExecutorService executor;
    private final String base;
    /** The schools by id, each the data file's object, changed in place by the requests. */
    private final Map<String, JSONObject> schools = new LinkedHashMap<>();
    private final Map<String, List<String>> pushRegistrations = new HashMap<>();
    private final Map<String, List<String>> readConfirmations = new HashMap<>();
    private int nextAbsenceId = 1;
    private int nextNoteId = 1;

    /** An answer other than 200: its status and its text. */
    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String text) {
            super(text);
            this.status = status;
        }
    }

    /** A 200 answer: its content type and bytes. */
    private static final class Reply {
        final String type;
        final byte[] bytes;

        Reply(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }

        static Reply text(String text) {
            return new Reply("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object json) {
            return new Reply("application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Starts on the port (0: a free one) with the data file of the system property stub.data. */
    public static SchoolServer start(int port) {
        return start(port, System.getProperty("stub.data", "stubs/school-data.json"));
    }

    public static SchoolServer start(int port, String dataPath) {
        try {
            return new SchoolServer(port, dataPath);
        } catch (Exception e) {
            throw new IllegalStateException("Stand-in for the school's server failed to start: " + e, e);
        }
    }

    private SchoolServer(int port, String dataPath) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("test.server.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        base = "https://localhost:" + server.getAddress().getPort();
        load(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8).replace("{base}", base));

        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "school-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's address, e.g. https://localhost:PORT: the value for the setting esis.server. */
    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The push registrations: each push token with its accounts as "host,username". */
    public synchronized Map<String, List<String>> pushRegistrations() {
        Map<String, List<String>> copy = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : pushRegistrations.entrySet()) {
            copy.put(entry.getKey(), Collections.unmodifiableList(new ArrayList<>(entry.getValue())));
        }
        return Collections.unmodifiableMap(copy);
    }

    /** The confirmMail values (decoded, mails joined by ",") recorded for a document file, e.g. "termine.pdf". */
    public synchronized List<String> readConfirmations(String file) {
        List<String> mails = readConfirmations.get(file);
        return mails == null ? Collections.<String>emptyList() : Collections.unmodifiableList(new ArrayList<>(mails));
    }

    ////////////////////
    // SEED DATA
    ////////////////////

    /** Reads the schools and turns the relative days of the data into dates of today. */
    private void load(String text) throws JSONException {
        LocalDate today = LocalDate.now();
        JSONArray list = new JSONObject(text).getJSONArray("schools");
        for (int i = 0; i < list.length(); i++) {
            JSONObject school = list.getJSONObject(i);
            schools.put(school.getString("id"), school);
            for (JSONObject message : objects(school.getJSONArray("messages"))) {
                message.put("date", today.minusDays(message.getInt("daysAgo")).format(GERMAN_DAY));
            }
            for (JSONObject system : objects(school.getJSONArray("bookingSystems"))) {
                system.put("fromDate", system.isNull("fromDay") ? "null"
                        : today.plusDays(system.getInt("fromDay")).atStartOfDay().format(STAMP));
                system.put("toDate", system.isNull("toDay") ? "0"
                        : today.plusDays(system.getInt("toDay")).atTime(23, 59, 59).format(STAMP));
            }
            JSONObject register = school.optJSONObject("classRegister");
            if (register == null) {
                continue;
            }
            for (JSONObject absence : objects(register.getJSONArray("absences"))) {
                String day = today.minusDays(absence.getInt("daysAgo")).format(DAY);
                absence.put("beginDate", day).put("endDate", day)
                        .put("studentName", pupil(school, absence.getString("class"), absence.getInt("studentID")).getString("name"))
                        .put("entryDate", day + " " + (absence.isNull("beginTime") ? "07:30:00" : absence.getString("beginTime")));
                nextAbsenceId = Math.max(nextAbsenceId, absence.getInt("absenceID") + 1);
            }
            for (JSONObject note : objects(register.getJSONArray("lessonNotes"))) {
                String day = today.minusDays(note.getInt("daysAgo")).format(DAY);
                note.put("beginDate", day).put("entryDate", day + " " + note.getString("beginTime"));
                nextNoteId = Math.max(nextNoteId, note.getInt("ID") + 1);
            }
        }
    }

    ////////////////////
    // HTTP
    ////////////////////

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), query,
                        new String(body, StandardCharsets.UTF_8));
            }
        } catch (Failure failure) {
            status = failure.status;
            reply = Reply.text(failure.getMessage());
        } catch (JSONException | RuntimeException e) {
            status = 500;
            reply = Reply.text("Interner Fehler: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        if (reply.bytes.length > 0) {
            exchange.getResponseBody().write(reply.bytes);
        }
        exchange.close();
    }

    private Reply route(String method, String path, Map<String, String> q, String body) throws JSONException {
        if (path.startsWith("/SchoolLogo/") && path.endsWith(".jpg")) {
            JSONObject school = schools.get(path.substring(12, path.length() - 4));
            if (school == null) {
                throw new Failure(404, "Unbekannte Schule");
            }
            return new Reply("image/jpeg", logo(school.getString("logoColor")));
        }
        if (path.equals("/api/v9/Answer.php") || path.equals("/api/v9/Pay.php")) {
            return page(path.endsWith("Answer.php"), q);
        }
        if (!path.equals("/api/v9/App.php")) {
            throw new Failure(404, "Nicht gefunden: " + path);
        }
        String f = q.containsKey("f") ? q.get("f") : "";
        boolean post = POST_CALLS.contains(f) || (f.equals("ClassRegisterConfigureLessonNote") && method.equals("POST"));
        if (!method.equals(post ? "POST" : "GET")) {
            throw new Failure(405, "Methode " + method + " passt nicht zu " + f);
        }
        switch (f) {
            case "AppInfo":
                return appInfo(q);
            case "PushToken":
                return pushToken(q);
            case "ReadAttachment":
                return attachment(q);
            default:
                break;
        }
        JSONObject school = schools.get(q.get("id"));
        JSONObject account = school == null ? null : find(school.getJSONArray("accounts"), "username", q.get("token"));
        if (account == null) {
            throw new Failure(401, "Ungültige Zugangsdaten");
        }
        switch (f) {
            case "UserInfo":
                return Reply.json(new JSONObject().put("email", account.getString("email"))
                        .put("schoolName", school.getString("name")).put("children", account.getJSONArray("children")));
            case "BookingData":
                return bookingData(school, account, q);
            case "BookingSlots":
                return bookingSlots(school, account, q);
            case "BookingBook":
                return Reply.text(book(school, account, q));
            case "BookingDelete":
                return Reply.text(cancel(school, account, q));
            case "SickNote":
                return sickNote(school, account, q);
            case "ClassRegisterTeacherData":
                return Reply.json(account.has("teachers") ? account.getJSONArray("teachers") : new JSONArray());
            default:
                return classRegister(f, method, school, account, q, body);
        }
    }

    ////////////////////
    // SCHOOL, ACCOUNTS, DOCUMENTS
    ////////////////////

    private Reply appInfo(Map<String, String> q) throws JSONException {
        JSONObject school = schools.get(q.get("id"));
        if (school == null) {
            throw new Failure(401, "Unbekannte Schule");
        }
        for (String token : split(q.get("tokens"), ",")) {
            if (find(school.getJSONArray("accounts"), "username", token) == null) {
                throw new Failure(401, "Ungültige Zugangsdaten");
            }
        }
        JSONArray systems = new JSONArray();
        for (JSONObject system : objects(school.getJSONArray("bookingSystems"))) {
            systems.put(pick(system, "title", "type", "typeTitle"));
        }
        JSONArray links = new JSONArray();
        for (JSONObject link : objects(school.getJSONArray("links"))) {
            links.put(pick(link, "title", "documentURL", "type"));
        }
        JSONArray messages = new JSONArray();
        for (JSONObject message : objects(school.getJSONArray("messages"))) {
            messages.put(pick(message, "title", "date", "time", "isImportant", "documentURLs", "translations",
                    "answerURLs", "payURLs"));
        }
        return Reply.json(new JSONObject().put("sickNoteSettings", school.getJSONObject("sickNoteSettings"))
                .put("bookingSystems", systems).put("absenteeTeacherAppEnabled", school.getBoolean("absenteeTeacherAppEnabled"))
                .put("links", links).put("messages", messages));
    }

    private Reply pushToken(Map<String, String> q) {
        String token = q.get("pushtoken");
        if (token == null || token.isEmpty()) {
            throw new Failure(500, "Push-Token fehlt");
        }
        pushRegistrations.put(token, split(q.get("tokens"), ";"));
        return Reply.text("");
    }

    /** The PDF of a document of a message or a link, named by school and file in its URL. */
    private Reply attachment(Map<String, String> q) throws JSONException {
        JSONObject school = schools.get(q.get("school"));
        String file = q.get("file");
        if (school == null || file == null) {
            throw new Failure(404, "Dokument nicht gefunden");
        }
        List<String> lines = new ArrayList<>();
        List<String> translations = Collections.emptyList();
        for (JSONObject link : objects(school.getJSONArray("links"))) {
            if (file.equals(query(rawQuery(link.getString("documentURL"))).get("file"))) {
                lines.add(link.getString("title"));
            }
        }
        for (JSONObject message : objects(school.getJSONArray("messages"))) {
            for (JSONObject document : objects(message.getJSONArray("documentURLs"))) {
                if (file.equals(query(rawQuery(document.getString("url"))).get("file"))) {
                    lines.add(message.getString("title"));
                    lines.add(document.getString("displayName") + " vom " + message.getString("date"));
                    translations = strings(message.getJSONArray("translations"));
                }
            }
        }
        if (lines.isEmpty()) {
            throw new Failure(404, "Dokument nicht gefunden");
        }
        String translation = q.get("translation");
        if (translation != null) {
            if (!translations.contains(translation)) {
                throw new Failure(500, "Keine Übersetzung in " + translation);
            }
            lines.add("Übersetzung: " + translation);
        }
        lines.add(school.getString("name"));
        if (q.containsKey("confirmMail")) {
            List<String> mails = readConfirmations.get(file);
            if (mails == null) {
                readConfirmations.put(file, mails = new ArrayList<>());
            }
            mails.add(q.get("confirmMail"));
        }
        return new Reply("application/pdf", pdf(lines));
    }

    /** The answer or pay page of a message: plain HTML naming the message and the choice. */
    private Reply page(boolean answer, Map<String, String> q) throws JSONException {
        JSONObject school = schools.get(q.get("school"));
        JSONObject message = school == null ? null : find(school.getJSONArray("messages"), "id", q.get("message"));
        JSONObject urls = message == null ? null : message.optJSONObject(answer ? "answerURLs" : "payURLs");
        String label = null;
        for (String key : urls == null ? Collections.<String>emptyList() : keys(urls)) {
            String choice = query(rawQuery(urls.getString(key))).get("choice");
            if (choice != null && choice.equals(q.get("choice"))) {
                label = key;
            }
        }
        if (label == null) {
            throw new Failure(404, "Seite nicht gefunden");
        }
        String heading = answer ? "Rückmeldung" : "Bezahlung";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + heading + "</title></head><body>"
                + ("true".equals(q.get("appMode")) ? "" : "<p>" + escape(school.getString("name")) + "</p>")
                + "<h1>" + heading + ": " + escape(message.getString("title")) + "</h1><p>" + escape(label) + "</p></body></html>";
        return new Reply("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A sick note: stored as a pending sickNote absence of the child in the class register. */
    private Reply sickNote(JSONObject school, JSONObject account, Map<String, String> q) throws JSONException {
        if (!school.getJSONObject("sickNoteSettings").getBoolean("isEnabled")) {
            throw new Failure(500, "Diese Schule nimmt keine Krankmeldungen an.");
        }
        String first = required(q, "firstname"), last = required(q, "lastname"), className = required(q, "class");
        boolean isChild = false;
        for (JSONObject child : objects(account.getJSONArray("children"))) {
            isChild |= child.getString("firstName").equals(first) && child.getString("lastName").equals(last)
                    && strings(child.getJSONArray("classes")).contains(className);
        }
        if (!isChild) {
            throw new Failure(500, "Das Kind " + first + " " + last + " (" + className + ") gehört nicht zu diesem Konto.");
        }
        LocalDate from = date(required(q, "from"), GERMAN_DAY), to = date(required(q, "to"), GERMAN_DAY);
        if (to.isBefore(from)) {
            throw new Failure(500, "Das Ende liegt vor dem Beginn.");
        }
        String notes = q.containsKey("remarks") ? q.get("remarks") : "";
        notes += (notes.isEmpty() ? "" : "\n") + "Unterschrift: " + required(q, "signPerson") + ", " + required(q, "signLocation");
        if ("1".equals(q.get("reportInfectiousDisease"))) {
            notes += "\nMeldepflichtige Krankheit: " + (q.containsKey("infectiousDiseaseType") ? q.get("infectiousDiseaseType") : "ja");
        }
        JSONObject register = school.optJSONObject("classRegister");
        JSONObject pupil = register == null ? null : pupilNamed(school, className, first + " " + last);
        if (pupil != null) {
            register.getJSONArray("absences").put(new JSONObject().put("absenceID", nextAbsenceId++)
                    .put("class", className).put("studentID", pupil.getInt("studentID")).put("studentName", pupil.getString("name"))
                    .put("beginDate", from.format(DAY)).put("beginTime", time(q.get("fromTime"), false))
                    .put("endDate", to.format(DAY)).put("endTime", time(q.get("toTime"), false))
                    .put("entryType", "sickNote").put("entryStatus", "sickNotePending").put("entryAuthor", q.get("signPerson"))
                    .put("entryDate", LocalDateTime.now().format(STAMP)).put("notes", notes));
        }
        return Reply.text("");
    }

    ////////////////////
    // BOOKING
    ////////////////////

    private JSONObject bookingSystem(JSONObject school, String type) throws JSONException {
        return find(school.getJSONArray("bookingSystems"), "type", type);
    }

    /** The account's children that take part in the booking system. */
    private List<String> students(JSONObject system, JSONObject account) throws JSONException {
        List<String> names = new ArrayList<>();
        for (JSONObject child : objects(account.getJSONArray("children"))) {
            String name = child.getString("firstName") + " " + child.getString("lastName");
            if (system.getJSONObject("students").has(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private JSONObject booking(JSONObject system, String teacher, String slot) throws JSONException {
        for (JSONObject booking : objects(system.getJSONArray("bookings"))) {
            if (booking.getString("teacher").equals(teacher) && booking.getString("slot").equals(slot)) {
                return booking;
            }
        }
        return null;
    }

    private String slotTime(JSONObject system, String teacher, String slot) throws JSONException {
        JSONArray slots = system.getJSONObject("slots").optJSONArray(teacher);
        JSONObject found = slots == null ? null : find(slots, "slot", slot);
        return found == null ? null : found.getString("time");
    }

    private Reply bookingData(JSONObject school, JSONObject account, Map<String, String> q) throws JSONException {
        JSONObject system = bookingSystem(school, q.get("type"));
        if (system == null) {
            throw new Failure(500, "Unbekanntes Buchungssystem");
        }
        JSONArray students = new JSONArray();
        for (String name : students(system, account)) {
            students.put(new JSONObject().put("name", name).put("teachers", system.getJSONObject("students").getJSONArray(name)));
        }
        JSONArray bookings = new JSONArray();
        for (JSONObject booking : objects(system.getJSONArray("bookings"))) {
            if (booking.getString("account").equals(account.getString("username"))) {
                bookings.put(new JSONObject().put("slot", booking.getString("slot"))
                        .put("time", slotTime(system, booking.getString("teacher"), booking.getString("slot")))
                        .put("teacher", booking.getString("teacher")).put("student", booking.getString("student")));
            }
        }
        return Reply.json(new JSONObject().put("schoolName", school.getString("name"))
                .put("description", system.getString("description")).put("isLocked", system.getBoolean("isLocked"))
                .put("fromDate", system.getString("fromDate")).put("toDate", system.getString("toDate"))
                .put("students", students).put("bookings", bookings));
    }

    /** A teacher's slots; a taken slot names its student only when the caller booked it. */
    private Reply bookingSlots(JSONObject school, JSONObject account, Map<String, String> q) throws JSONException {
        JSONObject system = bookingSystem(school, q.get("type"));
        JSONArray slots = system == null ? null : system.getJSONObject("slots").optJSONArray(required(q, "teacher"));
        if (slots == null) {
            throw new Failure(500, "Unbekannte Lehrkraft oder unbekanntes Buchungssystem");
        }
        JSONArray answer = new JSONArray();
        for (JSONObject slot : objects(slots)) {
            JSONObject booking = booking(system, q.get("teacher"), slot.getString("slot"));
            boolean own = booking != null && booking.getString("account").equals(account.getString("username"));
            answer.put(new JSONObject().put("slot", slot.getString("slot")).put("time", slot.getString("time"))
                    .put("available", booking == null).put("student", own ? booking.getString("student") : ""));
        }
        return Reply.json(answer);
    }

    /** Whether the system takes no booking change now: unknown, locked, or outside its dates. */
    private static boolean closed(JSONObject system) throws JSONException {
        if (system == null || system.getBoolean("isLocked")) {
            return true;
        }
        String now = LocalDateTime.now().format(STAMP);
        boolean early = !system.getString("fromDate").equals("null") && now.compareTo(system.getString("fromDate")) < 0;
        boolean late = !system.getString("toDate").equals("0") && now.compareTo(system.getString("toDate")) > 0;
        return early || late;
    }

    private String book(JSONObject school, JSONObject account, Map<String, String> q) throws JSONException {
        JSONObject system = bookingSystem(school, q.get("type"));
        String teacher = q.get("teacher"), slot = q.get("slot"), student = q.get("student");
        if (closed(system) || slotTime(system, teacher, slot) == null || !students(system, account).contains(student)
                || !strings(system.getJSONObject("students").getJSONArray(student)).contains(teacher)) {
            return "Invalid";
        }
        if (booking(system, teacher, slot) != null) {
            return "AlreadyBooked";
        }
        system.getJSONArray("bookings").put(new JSONObject().put("teacher", teacher).put("slot", slot)
                .put("student", student).put("account", account.getString("username")));
        return "OK";
    }

    private String cancel(JSONObject school, JSONObject account, Map<String, String> q) throws JSONException {
        JSONObject system = bookingSystem(school, q.get("type"));
        JSONObject booking = system == null ? null : booking(system, q.get("teacher"), q.get("slot"));
        if (closed(system) || booking == null || !booking.getString("student").equals(q.get("student"))
                || !booking.getString("account").equals(account.getString("username"))) {
            return "Invalid";
        }
        remove(system.getJSONArray("bookings"), booking);
        return "OK";
    }

    ////////////////////
    // CLASS REGISTER
    ////////////////////

    private Reply classRegister(String f, String method, JSONObject school, JSONObject account, Map<String, String> q, String body) throws JSONException {
        JSONObject register = school.optJSONObject("classRegister");
        if (!school.getBoolean("absenteeTeacherAppEnabled") || register == null) {
            throw new Failure(500, "Das Klassenbuch ist an dieser Schule nicht freigeschaltet.");
        }
        String teacher = required(q, "teacherName");
        JSONObject teacherData = account.has("teachers") ? find(account.getJSONArray("teachers"), "teacherName", teacher) : null;
        if (teacherData == null) {
            throw new Failure(500, "Keine Berechtigung für die Lehrkraft " + teacher + ".");
        }
        switch (f) {
            case "ClassRegisterTeacherClassInfo":
                return classInfo(school, register, klass(school, teacherData, q.get("class")));
            case "ClassRegisterTeacherClassPastAbsentees":
                return pastAbsentees(register, klass(school, teacherData, q.get("class")));
            case "ClassRegisterTeacherAddAbsence":
                return addAbsence(school, register, teacherData, q);
            case "ClassRegisterTeacherDeleteAbsence":
                JSONObject absence = find(register.getJSONArray("absences"), "absenceID", required(q, "absenceId"));
                if (absence == null) {
                    throw new Failure(500, "Der Eintrag existiert nicht.");
                }
                if (!absence.getString("entryAuthor").equals(teacher)) {
                    throw new Failure(500, "Nur " + absence.getString("entryAuthor") + " darf diesen Eintrag löschen.");
                }
                remove(register.getJSONArray("absences"), absence);
                return Reply.text("");
            case "ClassRegisterConfigureLessonNote":
                String className = klass(school, teacherData, q.get("class")).getString("name");
                String subject = required(q, "subject");
                if (method.equals("POST")) {
                    saveNote(register, teacher, className, subject, q, body);
                }
                return Reply.json(weeks(register, className, subject));
            case "ClassRegisterDeleteLessonNote":
                JSONObject note = ownNote(register, teacher, q.get("lessonNoteId"));
                remove(register.getJSONArray("lessonNotes"), note);
                return Reply.json(weeks(register, note.getString("className"), note.getString("subjectName")));
            default:
                throw new Failure(500, "Unbekannte Funktion " + f);
        }
    }

    /** A class of the teacher. */
    private JSONObject klass(JSONObject school, JSONObject teacherData, String name) throws JSONException {
        if (name == null || !strings(teacherData.getJSONArray("classes")).contains(name)) {
            throw new Failure(500, "Die Klasse " + name + " gehört nicht zu " + teacherData.getString("teacherName") + ".");
        }
        return find(school.getJSONObject("classRegister").getJSONArray("classes"), "name", name);
    }

    private static JSONObject pupil(JSONObject school, String className, int studentId) throws JSONException {
        JSONObject klass = find(school.getJSONObject("classRegister").getJSONArray("classes"), "name", className);
        return klass == null ? null : find(klass.getJSONArray("pupils"), "studentID", String.valueOf(studentId));
    }

    private static JSONObject pupilNamed(JSONObject school, String className, String name) throws JSONException {
        JSONObject klass = find(school.getJSONObject("classRegister").getJSONArray("classes"), "name", className);
        return klass == null ? null : find(klass.getJSONArray("pupils"), "name", name);
    }

    private static JSONObject absenceJson(JSONObject absence) throws JSONException {
        return pick(absence, "absenceID", "beginDate", "beginTime", "endDate", "endTime", "entryType", "entryStatus",
                "entryAuthor", "entryDate", "notes");
    }

    /** The start of an absence or a note as yyyy-MM-dd HH:mm:ss, for sorting. */
    private static String startOf(JSONObject entry) {
        try {
            return entry.getString("beginDate") + " " + (entry.isNull("beginTime") ? "00:00:00" : entry.getString("beginTime"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The class's pupils with their absences that reach today or later, and the class's settings. */
    private Reply classInfo(JSONObject school, JSONObject register, JSONObject klass) throws JSONException {
        String today = LocalDate.now().format(DAY);
        List<JSONObject> absences = objects(register.getJSONArray("absences"));
        absences.sort(Comparator.comparing(SchoolServer::startOf));
        JSONArray students = new JSONArray();
        for (JSONObject pupil : objects(klass.getJSONArray("pupils"))) {
            JSONArray own = new JSONArray();
            for (JSONObject absence : absences) {
                if (absence.getString("class").equals(klass.getString("name")) && absence.getInt("studentID") == pupil.getInt("studentID")
                        && absence.getString("endDate").compareTo(today) >= 0) {
                    own.put(absenceJson(absence));
                }
            }
            students.put(new JSONObject().put("studentID", pupil.getInt("studentID")).put("studentName", pupil.getString("name"))
                    .put("studentClass", klass.getString("name")).put("absences", own));
        }
        return Reply.json(new JSONObject().put("students", students).put("lessonTimes", register.getJSONArray("lessonTimes"))
                .put("enableLessonNotes", register.getBoolean("enableLessonNotes"))
                .put("canSeePastAbsentees", register.getBoolean("canSeePastAbsentees"))
                .put("lessonNotesSuggestedSubjects", suggestedSubjects(register, klass)));
    }

    /** The class's configured subjects, then those of its lesson notes that are not among them. */
    private static JSONArray suggestedSubjects(JSONObject register, JSONObject klass) throws JSONException {
        Set<String> subjects = new LinkedHashSet<>(strings(klass.getJSONArray("suggestedSubjects")));
        for (JSONObject note : objects(register.getJSONArray("lessonNotes"))) {
            if (note.getString("className").equals(klass.getString("name"))) {
                subjects.add(note.getString("subjectName"));
            }
        }
        return new JSONArray(subjects);
    }

    /** One entry per absence that ended before today, newest first. */
    private Reply pastAbsentees(JSONObject register, JSONObject klass) throws JSONException {
        String today = LocalDate.now().format(DAY);
        List<JSONObject> absences = new ArrayList<>();
        for (JSONObject absence : objects(register.getJSONArray("absences"))) {
            if (absence.getString("class").equals(klass.getString("name")) && absence.getString("endDate").compareTo(today) < 0) {
                absences.add(absence);
            }
        }
        absences.sort(Comparator.comparing(SchoolServer::startOf).reversed());
        JSONArray answer = new JSONArray();
        for (JSONObject absence : absences) {
            answer.put(new JSONObject().put("studentID", absence.getInt("studentID")).put("studentName", absence.getString("studentName"))
                    .put("studentClass", absence.getString("class")).put("absences", new JSONArray().put(absenceJson(absence))));
        }
        return Reply.json(answer);
    }

    private Reply addAbsence(JSONObject school, JSONObject register, JSONObject teacherData, Map<String, String> q) throws JSONException {
        JSONObject klass = klass(school, teacherData, q.get("studentClass"));
        JSONObject pupil;
        try {
            pupil = pupil(school, klass.getString("name"), Integer.parseInt(required(q, "studentId")));
        } catch (NumberFormatException e) {
            pupil = null;
        }
        if (pupil == null) {
            throw new Failure(500, "Die Klasse " + klass.getString("name") + " hat keinen Schüler mit der Nummer " + q.get("studentId") + ".");
        }
        String type = required(q, "entryType");
        if (!ENTRY_TYPES.contains(type)) {
            throw new Failure(500, "Unbekannte Art des Eintrags: " + type);
        }
        String status = type.equals("sickNote") ? "sickNotePending" : type.equals("leave") ? "leavePending" : type + "Unhandled";
        String today = LocalDate.now().format(DAY);
        register.getJSONArray("absences").put(new JSONObject().put("absenceID", nextAbsenceId++)
                .put("class", klass.getString("name")).put("studentID", pupil.getInt("studentID")).put("studentName", pupil.getString("name"))
                .put("beginDate", today).put("beginTime", time(q.get("beginTime"), true))
                .put("endDate", today).put("endTime", time(q.get("endTime"), true))
                .put("entryType", type).put("entryStatus", status).put("entryAuthor", teacherData.getString("teacherName"))
                .put("entryDate", LocalDateTime.now().format(STAMP)).put("notes", q.containsKey("notes") ? q.get("notes") : ""));
        return Reply.text("");
    }

    /** A note of the teacher by its id, else a 500. */
    private static JSONObject ownNote(JSONObject register, String teacher, String id) throws JSONException {
        JSONObject note = id == null ? null : find(register.getJSONArray("lessonNotes"), "ID", id);
        if (note == null) {
            throw new Failure(500, "Die Notiz existiert nicht.");
        }
        if (!note.getString("entryAuthor").equals(teacher)) {
            throw new Failure(500, "Nur " + note.getString("entryAuthor") + " darf diese Notiz ändern.");
        }
        return note;
    }

    /** Creates a note (no id) or edits the teacher's own note, from the JSON body. */
    private void saveNote(JSONObject register, String teacher, String className, String subject, Map<String, String> q, String body) throws JSONException {
        JSONObject sent;
        try {
            sent = new JSONObject(body);
        } catch (JSONException e) {
            throw new Failure(500, "Die Notiz ist kein JSON.");
        }
        String beginDate = date(sent.optString("beginDate"), DAY).format(DAY);
        Object beginTime = time(sent.optString("beginTime"), false);
        String type = sent.optString("entryType");
        if (beginTime == JSONObject.NULL || !NOTE_TYPES.contains(type)) {
            throw new Failure(500, "Die Notiz ist unvollständig.");
        }
        String id = q.containsKey("lessonNoteId") ? q.get("lessonNoteId") : "";
        JSONObject note;
        if (id.isEmpty()) {
            note = new JSONObject().put("ID", nextNoteId++).put("className", className).put("subjectName", subject)
                    .put("entryAuthor", teacher).put("entryDate", LocalDateTime.now().format(STAMP));
            register.getJSONArray("lessonNotes").put(note);
        } else {
            note = ownNote(register, teacher, id);
        }
        note.put("beginDate", beginDate).put("beginTime", beginTime).put("entryType", type).put("noteText", sent.optString("noteText"));
    }

    /** The class's notes in the subject, grouped by ISO week, newest first. */
    private static JSONArray weeks(JSONObject register, String className, String subject) throws JSONException {
        TreeMap<LocalDate, List<JSONObject>> byMonday = new TreeMap<>(Collections.reverseOrder());
        for (JSONObject note : objects(register.getJSONArray("lessonNotes"))) {
            if (note.getString("className").equals(className) && note.getString("subjectName").equals(subject)) {
                LocalDate day = LocalDate.parse(note.getString("beginDate"), DAY);
                LocalDate monday = day.minusDays(day.getDayOfWeek().getValue() - 1);
                if (!byMonday.containsKey(monday)) {
                    byMonday.put(monday, new ArrayList<JSONObject>());
                }
                byMonday.get(monday).add(note);
            }
        }
        JSONArray answer = new JSONArray();
        for (Map.Entry<LocalDate, List<JSONObject>> week : byMonday.entrySet()) {
            List<JSONObject> notes = week.getValue();
            notes.sort(Comparator.comparing(SchoolServer::startOf).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject note : notes) {
                list.put(pick(note, "ID", "className", "subjectName", "beginDate", "beginTime", "entryType", "noteText",
                        "entryAuthor", "entryDate"));
            }
            LocalDate monday = week.getKey();
            answer.put(new JSONObject().put("year", String.valueOf(monday.get(IsoFields.WEEK_BASED_YEAR)))
                    .put("weekNumber", String.valueOf(monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)))
                    .put("weekStart", monday.format(DAY)).put("weekEnd", monday.plusDays(6).format(DAY)).put("lessonNotes", list));
        }
        return answer;
    }

    ////////////////////
    // HELPERS
    ////////////////////

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : split(raw, "&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                throw new Failure(500, "Ungültiger Parameter: " + pair);
            }
        }
        return params;
    }

    private static String rawQuery(String url) {
        int mark = url.indexOf('?');
        return mark < 0 ? "" : url.substring(mark + 1);
    }

    private static List<String> split(String text, String separator) {
        List<String> parts = new ArrayList<>();
        for (String part : text == null ? new String[0] : text.split(separator)) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    private static String required(Map<String, String> q, String key) {
        String value = q.get(key);
        if (value == null || value.isEmpty()) {
            throw new Failure(500, "Angabe fehlt: " + key);
        }
        return value;
    }

    private static LocalDate date(String text, DateTimeFormatter format) {
        try {
            return LocalDate.parse(text, format);
        } catch (DateTimeParseException e) {
            throw new Failure(500, "Ungültiges Datum: " + text);
        }
    }

    /** A time HH:mm (withoutSeconds) or HH:mm:ss as HH:mm:ss; missing or empty gives JSON null. */
    private static Object time(String text, boolean withoutSeconds) {
        if (text == null || text.isEmpty()) {
            return JSONObject.NULL;
        }
        try {
            return LocalTime.parse(text, DateTimeFormatter.ofPattern(withoutSeconds ? "HH:mm" : "HH:mm:ss"))
                    .format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        } catch (DateTimeParseException e) {
            throw new Failure(500, "Ungültige Uhrzeit: " + text);
        }
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private static List<String> keys(JSONObject object) throws JSONException {
        List<String> list = new ArrayList<>();
        for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
            list.add(it.next());
        }
        return list;
    }

    /** The first object whose key has the value (compared as text), or null. */
    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (JSONObject object : objects(array)) {
            if (value != null && object.has(key) && String.valueOf(object.get(key)).equals(value)) {
                return object;
            }
        }
        return null;
    }

    private static void remove(JSONArray array, JSONObject object) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.get(i) == object) {
                array.remove(i);
                return;
            }
        }
    }

    /** A new object with the keys present in the source, in this order (JSON null kept). */
    private static JSONObject pick(JSONObject source, String... keys) throws JSONException {
        JSONObject copy = new JSONObject();
        for (String key : keys) {
            if (source.has(key)) {
                copy.put(key, source.get(key));
            }
        }
        return copy;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A solid square in the school's colour (RRGGBB), as JPEG. */
    private static byte[] logo(String colour) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(Integer.parseInt(colour, 16)));
        graphics.fillRect(0, 0, 96, 96);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new Failure(500, "Logo nicht lesbar");
        }
        return out.toByteArray();
    }

    /** A one-page PDF showing the lines in Helvetica. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 20 TL 72 760 Td\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + content.length + " >>\nstream\n" + new String(content, StandardCharsets.ISO_8859_1) + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
