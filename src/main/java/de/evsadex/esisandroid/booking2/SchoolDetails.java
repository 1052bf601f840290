/*
 * Builds an immutable snapshot from one JSON object, keeping the passed-in communicator, type and
 * image alongside the parsed fields. The description and lock flag are required. The two dates are
 * optional, each with its own sentinel string. The students and bookings arrays are converted
 * element by element into StudentInfo and BookingModel lists.
 */
package de.evsadex.esisandroid.booking2;

import android.graphics.Bitmap;

import de.evsadex.esisandroid.model.networking.RestCommunicator;

import kotlin.collections.CollectionsKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolDetails {
    private final RestCommunicator restCommunicator;
    private final Bitmap image;
    private final List<BookingModel> bookings;
    private final List<StudentInfo> students;
    private final String description;
    private final String type;
    private final boolean locked;
    private final Date fromDate;
    private final Date toDate;

    /**
     * Failures on the required keys (schoolName, description, isLocked, students, bookings)
     * propagate as JSONException, while date problems are swallowed. One SimpleDateFormat with the
     * pattern yyyy-MM-dd HH:mm:ss is created per call, shared by both dates and never stored.
     */
    public SchoolDetails(RestCommunicator restCommunicator, JSONObject jsonObject, String type, Bitmap image) throws JSONException {
        this.restCommunicator = restCommunicator;
        this.type = type;
        this.image = image;
        // the school name must be present but is not kept
        jsonObject.getString("schoolName");
        String description2 = jsonObject.getString("description");
        this.description = description2;
        this.locked = jsonObject.getBoolean("isLocked");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
        Date date = null;
        // fromDate treats the literal string null as absent. Any other text is parsed, and text
        // the pattern cannot read leaves the date null.
        boolean hasFromDate = false;
        try {
            String string = jsonObject.getString("fromDate");
            if (!"null".equals(string)) {
                hasFromDate = true;
            }
            date = hasFromDate ? format.parse(string) : null;
        } catch (ParseException | JSONException ignored) {
            // a missing or unparsable date stays null
        }
        this.fromDate = date;
        Date date2 = null;
        try {
            String string2 = jsonObject.getString("toDate");
            // toDate uses a different sentinel: the string 0 means absent. A string null would
            // reach the parser, fail and also end as null.
            if (!"0".equals(string2)) {
                date2 = format.parse(string2);
            }
        } catch (ParseException | JSONException ignored) {
            // a missing or unparsable date stays null
        }
        this.toDate = date2;
        // Students keep the array's order. An element that is not an object, or that lacks a
        // student's required keys, aborts the whole constructor.
        ArrayList studentList = new ArrayList();
        JSONArray studentsArray = jsonObject.getJSONArray("students");
        int length = studentsArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject studentObject = studentsArray.getJSONObject(i);
            studentList.add(new StudentInfo(studentObject));
        }
        this.students = CollectionsKt.toList(studentList);
        // Bookings are built the same way, in array order.
        ArrayList bookingList = new ArrayList();
        JSONArray bookingsArray = jsonObject.getJSONArray("bookings");
        int length2 = bookingsArray.length();
        for (int i2 = 0; i2 < length2; i2++) {
            JSONObject bookingObject = bookingsArray.getJSONObject(i2);
            bookingList.add(new BookingModel(bookingObject));
        }
        this.bookings = CollectionsKt.toList(bookingList);
    }

    public final List<BookingModel> getBookings() {
        return this.bookings;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Date getFromDate() {
        return this.fromDate;
    }

    public final Bitmap getImage() {
        return this.image;
    }

    public final RestCommunicator getRestCommunicator() {
        return this.restCommunicator;
    }

    public final List<StudentInfo> getStudents() {
        return this.students;
    }

    public final Date getToDate() {
        return this.toDate;
    }

    public final String getType() {
        return this.type;
    }

    public final boolean isLocked() {
        return this.locked;
    }
}
