/*
 * Holds one booking as four strings, built directly or from a JSON object, and compares by value,
 * so bookings with equal slot, time, teacher and student are equal.
 */
package de.evsadex.esisandroid.booking2

import org.json.JSONObject

class BookingModel {
    val slot: String
    val time: String
    val teacher: String
    val student: String

    constructor(slot: String, time: String, teacher: String, student: String) {
        this.slot = slot
        this.time = time
        this.teacher = teacher
        this.student = student
    }

    /**
     * getString throws a JSONException when any of the four keys is missing, so a partial object
     * yields no model.
     */
    constructor(jsonObject: JSONObject) {
        slot = jsonObject.getString("slot")
        time = jsonObject.getString("time")
        teacher = jsonObject.getString("teacher")
        student = jsonObject.getString("student")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BookingModel

        if (slot != other.slot) return false
        if (time != other.time) return false
        if (teacher != other.teacher) return false
        if (student != other.student) return false

        return true
    }

    /**
     * Uses the same four fields that equals checks, so equal bookings share a hash code.
     */
    override fun hashCode(): Int {
        var result = slot.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + teacher.hashCode()
        result = 31 * result + student.hashCode()
        return result
    }
}
