/*
 * An immutable value read from one JSON object. The constructor copies the slot, time,
 * availability flag and student entry, and the getters only return them.
 */
package de.evsadex.esisandroid.booking2;

import org.json.JSONException;
import org.json.JSONObject;

public final class BookingSlot {
    private final String slot;
    private final String student;
    private final String time;
    private final boolean available;

    /**
     * Every key is required. org.json's getString and getBoolean throw JSONException when a key is
     * missing or cannot be converted, so no half-built slot is returned.
     */
    public BookingSlot(JSONObject jsonObject) throws JSONException {
        String string = jsonObject.getString("slot");
        this.slot = string;
        String string2 = jsonObject.getString("time");
        this.time = string2;
        this.available = jsonObject.getBoolean("available");
        String string3 = jsonObject.getString("student");
        this.student = string3;
    }

    public final String getSlot() {
        return this.slot;
    }

    public final String getStudent() {
        return this.student;
    }

    public final String getTime() {
        return this.time;
    }

    public final boolean isAvailable() {
        return this.available;
    }
}
