/*
 * Kinds of class-register lesson note, each carrying a German display label that getLabel returns.
 */
package de.evsadex.esisandroid.classregister;

public enum NoteType {
    homework("homework", "Hausaufgaben"),
    subjectMatter("subjectMatter", "Unterrichtsstoff"),
    internalNote("internalNote", "Notiz");
    
    public final String getLabel() {
        return this.label;
    }

    private NoteType(String key, String label) {
        this.label = label;
    }
    private final String label;
}
