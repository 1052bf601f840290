/*
 * Lists news categories; each constant carries a string value equal to its own name, returned by
 * getValue.
 */
package de.evsadex.esisandroid.model;

public enum NewsCategory {
    other("other"),
    quarantineOther("quarantineOther"),
    covid19("covid19"),
    quarantineCovid19("quarantineCovid19"),
    noData("noData");

    private final String value;

    NewsCategory(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
