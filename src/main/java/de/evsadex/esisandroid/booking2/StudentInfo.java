/*
 * Reads a name and a list of teacher strings from one JSON object. Both keys are required, and a
 * failure anywhere throws JSONException.
 */
package de.evsadex.esisandroid.booking2;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StudentInfo {
    private final String name;
    private final List<String> teachers;

    public StudentInfo(JSONObject jsonObject) throws JSONException {
        String string = jsonObject.getString("name");
        this.name = string;
        // Teachers keep their array order, duplicates included, and an empty array yields an empty
        // list.
        JSONArray teachersArray = jsonObject.getJSONArray("teachers");
        ArrayList teacherList = new ArrayList();
        int length = teachersArray.length();
        for (int i = 0; i < length; i++) {
            String string2 = teachersArray.getString(i);
            teacherList.add(string2);
        }
        this.teachers = CollectionsKt.toList(teacherList);
    }

    public final String getName() {
        return this.name;
    }

    public final List<String> getTeachers() {
        return this.teachers;
    }
}
