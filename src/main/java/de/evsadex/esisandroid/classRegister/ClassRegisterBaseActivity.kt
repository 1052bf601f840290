package de.evsadex.esisandroid.classRegister

import android.os.Bundle
import android.view.MenuItem
import de.evsadex.esisandroid.BaseActivity
import de.evsadex.esisandroid.classregister.ClassRegisterViewModel
import de.evsadex.esisandroid.model.MainModel

/**
 * Base of the class register screens: shows the layout, offers Up (which closes the screen) and
 * gives the view model of the class named by the extras. The open screens of one class share one
 * view model, so a screen started from another sees the data already loaded there.
 */
open class ClassRegisterBaseActivity(layoutId: Int) : BaseActivity(layoutId) {
    /**
     * This is set only when selectedClass has counted this screen, so onDestroy releases only a
     * screen that was counted.
     */
    private var classKey: List<String>? = null

    /**
     * This is null if an extra is missing, no school has that login token, or the account index is
     * out of range. A missing index gives -1.
     */
    val selectedClass: ClassRegisterViewModel? by lazy {
        val extras = intent.extras ?: return@lazy null
        val schoolId = extras.getString(extraKeys.schoolIdKey) ?: return@lazy null
        val index = extras.getInt(extraKeys.userInfoIndexKey, -1)
        val teacherName = extras.getString(extraKeys.teacherNameKey) ?: return@lazy null
        val selectedClass = extras.getString(extraKeys.classKey) ?: return@lazy null
        val school = MainModel.getInstance(this).schools.find { it.loginToken == schoolId }
        val userInfo = school?.userInfos?.getOrNull(index) ?: return@lazy null
        // The account index is part of the key, so two accounts of one school keep separate view
        // models for the same teacher and class.
        val key = listOf(schoolId, index.toString(), teacherName, selectedClass)
        classKey = key
        openClasses.getOrPut(key) { OpenClass(ClassRegisterViewModel(userInfo, teacherName, selectedClass)) }
            .apply { screens++ }.viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        val key = classKey ?: return
        val openClass = openClasses[key] ?: return
        // The last screen of a class removes its view model, so the next screen of that class
        // builds a new one.
        if (--openClass.screens == 0) openClasses.remove(key)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The keys under which the extras name the school, the account, the teacher and the class. */
    class ExtraKeys {
        val schoolIdKey = "SchoolId"
        val userInfoIndexKey = "UserInfoIndex"
        val teacherNameKey = "TeacherName"
        val classKey = "Class"
    }

    private class OpenClass(val viewModel: ClassRegisterViewModel, var screens: Int = 0)

    companion object {
        @JvmField
        val extraKeys = ExtraKeys()

        private val openClasses = mutableMapOf<List<String>, OpenClass>()
    }
}
