/*
 * Callback contract notified when a lesson note view model is added to or removed from a list.
 */
package de.evsadex.esisandroid.classregister;

public interface LessonItemListener {
    void onItemAdded(ClassRegisterLessonNoteViewModel classRegisterLessonNoteViewModel);

    void onItemRemoved(ClassRegisterLessonNoteViewModel classRegisterLessonNoteViewModel);
}
