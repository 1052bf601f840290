/*
 * Callbacks for when a class register record changes or is toggled.
 */
package de.evsadex.esisandroid.classregister;

public interface RecordListener {
    void onRecordChanged(ClassRegisterViewModel classRegisterViewModel);

    void onRecordToggled(ClassRegisterViewModel classRegisterViewModel, boolean checked);
}
