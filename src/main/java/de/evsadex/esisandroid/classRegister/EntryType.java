/*
 * Lists seven register entry kinds; each stores a string equal to its own name, which getValue
 * returns.
 */
package de.evsadex.esisandroid.classregister;

public enum EntryType {
    sickNote("sickNote"),
    leave("leave"),
    unexcused("unexcused"),
    excused("excused"),
    lateArrival("lateArrival"),
    earlyLeave("earlyLeave"),
    unexpectedPresent("unexpectedPresent"),

    ;

    private final String value;

    EntryType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
