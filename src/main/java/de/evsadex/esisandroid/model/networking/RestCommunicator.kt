/*
 * Sends the app's HTTPS calls to the school server for account, booking, class register, sick
 * note, push token and app info data. Each instance method builds a flat key/value parameter array
 * and passes it to executeAuthenticatedRequest. That method puts the account's id and token pairs
 * in front, then calls the companion's executeRequest, which encodes the query, sends the call on
 * the IO dispatcher and runs a parser object over the response body. The resulting ParseResult is
 * mapped to an ApiResult, and a 401 becomes ApiError.InvalidToken. Companion functions call
 * executeRequest directly without account credentials and return the raw ParseResult.
 */
package de.evsadex.esisandroid.model.networking

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import de.evsadex.esisandroid.booking2.BookingResult
import de.evsadex.esisandroid.booking2.BookingSlot
import de.evsadex.esisandroid.booking2.SchoolDetails
import de.evsadex.esisandroid.classregister.ClassRegisterInfo
import de.evsadex.esisandroid.classregister.ClassRegisterLessonNote
import de.evsadex.esisandroid.classregister.EntryType
import de.evsadex.esisandroid.classregister.LessonNoteWeek
import de.evsadex.esisandroid.classregister.Student
import de.evsadex.esisandroid.classregister.TeacherData
import de.evsadex.esisandroid.model.Account
import de.evsadex.esisandroid.model.SchoolModelInfo
import de.evsadex.esisandroid.model.SickNoteForm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import javax.net.ssl.HttpsURLConnection

/**
 * Each instance is bound to one Account, whose host and username are sent as id and token on every
 * authenticated call.
 */
class RestCommunicator(private val userInfo: Account) {
	/**
	 * Reads the whole body as text using Kotlin's default UTF-8 charset; a read failure is
	 * reported as a Connection error, while the JSON parsers report Server.
	 */
	private object StringParser : (InputStream) -> ParseResult<String> {
		override fun invoke(stream: InputStream): ParseResult<String> {
			try {
				val str = stream.bufferedReader().use(BufferedReader::readText)
				return ParseSuccess(str)
			} catch (e: Exception) {
				e.printStackTrace()
				return ParseError(RequestError.Connection, "Text Parsing failed")
			}
		}
	}

	/**
	 * Any read or syntax failure, including a body that holds a JSON object rather than an array,
	 * becomes a Server error with a fixed message.
	 */
	private object JsonArrayParser : (InputStream) -> ParseResult<JSONArray> {
		override fun invoke(stream: InputStream): ParseResult<JSONArray> {
			try {
				val str = stream.bufferedReader().use(BufferedReader::readText)

				val obj = JSONArray(str)
				return ParseSuccess(obj)
			} catch (e: Exception) {
				return ParseError(RequestError.Server, "JSON Parsing failed")
			}
		}
	}

	private object JsonObjectParser : (InputStream) -> ParseResult<JSONObject> {
		override fun invoke(stream: InputStream): ParseResult<JSONObject> {
			try {
				val str = stream.bufferedReader().use(BufferedReader::readText)

				val obj = JSONObject(str)
				return ParseSuccess(obj)
			} catch (e: Exception) {
				return ParseError(RequestError.Server, "JSON Parsing failed")
			}
		}
	}

	/**
	 * Never reads the body, so any 2xx response counts as success; it is public so it can be
	 * passed to executeRequest from anywhere.
	 */
	object EmptyParser : (InputStream) -> ParseResult<Unit> {
		override fun invoke(stream: InputStream): ParseResult<Unit> {
			return ParseSuccess(Unit)
		}
	}

	////////////////////
	// REQUESTS
	////////////////////

	//Account
	suspend fun loadUserInfo(): ApiResult<JSONObject> {
		return executeAuthenticatedRequest(getRequest, apiUrl, JsonObjectParser, arrayOf("f", "UserInfo"))
	}

	//Booking
	suspend fun loadBookingMainModel(type: String, logo: Bitmap?): ApiResult<SchoolDetails> {
		// The logo is requested before the booking data, and the booking call runs whether or not
		// the logo request succeeded; on a logo error the passed-in logo is used.
		val logoResult = loadSchoolLogo(userInfo.host)
		val schoolLogo = if (logoResult is ParseSuccess) logoResult.value else logo // Use custom logo if failed
		return when (val bookingData = executeAuthenticatedRequest(getRequest, apiUrl, JsonObjectParser, arrayOf("f", "BookingData", "type", type))) {
			is ApiSuccess -> ApiSuccess(SchoolDetails(this, bookingData.value, type, schoolLogo ?: logo))
			is ApiError2 -> ApiError2(bookingData.error, bookingData.message)
		}
	}

	suspend fun loadBookingSlots( schoolDetails: SchoolDetails, teacher: String, type: String, student: String): ApiResult<Array<BookingSlot>> {
		return when (val slots = executeAuthenticatedRequest(getRequest, apiUrl, JsonArrayParser, arrayOf("f", "BookingSlots", "teacher", teacher, "student", student, "type", type))) {
			is ApiSuccess -> {
				val newSlots = ArrayList<BookingSlot>()
				for (i in 0 until slots.value.length()) {
					val object1 = slots.value.getJSONObject(i)
					val bookingSlot = BookingSlot(object1)

					// A slot is kept when it is free or already has a student; an unavailable slot
					// whose student is empty is dropped.
					if (bookingSlot.isAvailable || "" != bookingSlot.student) {
						newSlots.add(bookingSlot)
					}
				}
				ApiSuccess(newSlots.toTypedArray())
			}
			is ApiError2 -> ApiError2(slots.error, slots.message)
		}
	}

	suspend fun bookSlot(teacher: String, student: String, slot: String, type: String): ApiResult<BookingResult> {
		// The server answers with a plain status word: OK, Invalid and AlreadyBooked become
		// BookingResult values, and any other text becomes a Server error carrying that text as
		// its message.
		return when(val result = executeAuthenticatedRequest(postRequest, apiUrl, StringParser, arrayOf("f", "BookingBook", "teacher", teacher, "student", student, "slot", slot, "type", type))) {
			is ApiSuccess -> when (result.value) {
				"OK" -> ApiSuccess(BookingResult.Success)
				"Invalid" -> ApiSuccess(BookingResult.FailedInvalid)
				"AlreadyBooked" -> ApiSuccess(BookingResult.FailedAlreadyBooked)
				else -> ApiError2(ApiError.Server, result.value)
			}
			is ApiError2 -> ApiError2(result.error, result.message)
		}
	}

	suspend fun deleteBooking(teacher: String, student: String, slot: String, type: String): ApiResult<BookingResult> {
		// Uses the same status-word mapping as bookSlot, only against the BookingDelete function.
		return when(val result = executeAuthenticatedRequest(postRequest, apiUrl, StringParser, arrayOf("f", "BookingDelete", "teacher", teacher, "student", student, "slot", slot, "type", type))) {
			is ApiSuccess -> when (result.value) {
				"OK" -> ApiSuccess(BookingResult.Success)
				"Invalid" -> ApiSuccess(BookingResult.FailedInvalid)
				"AlreadyBooked" -> ApiSuccess(BookingResult.FailedAlreadyBooked)
				else -> ApiError2(ApiError.Server, result.value)
			}
			is ApiError2 -> ApiError2(result.error, result.message)
		}
	}

	//Class Register
	suspend fun loadTeacherData(): ApiResult<List<TeacherData>> {
		// The text is parsed with the shared lenient Json; a malformed body makes json.parse throw
		// out of this method instead of producing an ApiError2.
		return when(val result = executeAuthenticatedRequest(getRequest, apiUrl, StringParser, arrayOf("f", "ClassRegisterTeacherData"))) {
			is ApiSuccess -> ApiSuccess<List<TeacherData>>(json.parse(ListSerializer(TeacherData.serializer()), result.value))
			is ApiError2 -> ApiError2(result.error, result.message)
		}
	}

	suspend fun loadPastAbsentees(teacherName: String, className: String): ApiResult<List<Student>> {
		return when(val result = executeAuthenticatedRequest(getRequest, apiUrl, StringParser, arrayOf("f", "ClassRegisterTeacherClassPastAbsentees", "teacherName", teacherName, "class", className))) {
			is ApiSuccess -> ApiSuccess(json.parse(ListSerializer(Student.serializer()), result.value))
			is ApiError2 -> ApiError2(result.error, result.message)
		}
	}

	suspend fun loadAbsenteeClassInfo(teacherName: String, className: String): ApiResult<ClassRegisterInfo> {
		return when(val result = executeAuthenticatedRequest(getRequest, apiUrl, StringParser, arrayOf("f", "ClassRegisterTeacherClassInfo", "teacherName", teacherName, "class", className))) {
			is ApiSuccess -> ApiSuccess(json.parse(ClassRegisterInfo.serializer(), result.value))
			is ApiError2 -> ApiError2(result.error, result.message)
		}
	}

	suspend fun deleteAbsence(teacherName: String, absenceId: Int): ApiResult<Unit> {
		// EmptyParser ignores the reply, so success here only means the server returned a 2xx
		// status.
		return executeAuthenticatedRequest(postRequest, apiUrl, EmptyParser, arrayOf("f", "ClassRegisterTeacherDeleteAbsence", "teacherName", teacherName, "absenceId", absenceId.toString()))
	}

	suspend fun addAbsence(teacherName: String, student: Student, entryType: EntryType, beginTime: String, endTime: String, notes: String): ApiResult<Unit> {
		// The student's id, name and class are flattened into separate query values, and the entry
		// type is sent as its value string.
		return executeAuthenticatedRequest(postRequest, apiUrl, EmptyParser, arrayOf("f", "ClassRegisterTeacherAddAbsence", "teacherName", teacherName, "studentId", student.studentId.toString(), "studentName", student.studentName, "studentClass", student.studentClass, "beginTime", beginTime, "endTime", endTime, "entryType", entryType.value, "notes", notes))
	}

	suspend fun getLessonNotes(teacherName: String, className: String, subject: String): ApiResult<List<LessonNoteWeek>> {
		return when(val result = executeAuthenticatedRequest(getRequest, apiUrl, StringParser, arrayOf("f", "ClassRegisterConfigureLessonNote", "teacherName", teacherName, "class", className, "subject", subject))) {
			is ApiSuccess -> ApiSuccess(json.parse(ListSerializer(LessonNoteWeek.serializer()), result.value))
			is ApiError2 -> ApiError2(result.error, result.message)
		}
	}

	suspend fun deleteLessonNote(teacherName: String, lessonNote: ClassRegisterLessonNote): ApiResult<List<LessonNoteWeek>> {
		// A note without an id sends an empty lessonNoteId; on success the server returns the
		// refreshed list of note weeks.
		return when(val result = executeAuthenticatedRequest(postRequest, apiUrl, StringParser, arrayOf("f", "ClassRegisterDeleteLessonNote", "teacherName", teacherName, "lessonNoteId", lessonNote.noteId?.toString() ?: ""))) {
			is ApiSuccess -> ApiSuccess(json.parse(ListSerializer(LessonNoteWeek.serializer()), result.value))
			is ApiError2 -> ApiError2(result.error, result.message)
		}
	}

	suspend fun addOrEditLessonNote(teacherName: String, lessonNote: ClassRegisterLessonNote): ApiResult<List<LessonNoteWeek>> {
		// Because encodeDefaults is on, fields still holding their default values are included in
		// the JSON body.
		val lessonNoteStr = json.stringify(ClassRegisterLessonNote.serializer(), lessonNote)
		// Uses a new PostRequest carrying the JSON as its body, while class, subject and id still
		// go in the query; getLessonNotes calls the same function name with GET.
		return when (val result = executeAuthenticatedRequest(PostRequest(lessonNoteStr), apiUrl, StringParser, arrayOf("f", "ClassRegisterConfigureLessonNote", "teacherName", teacherName, "class", lessonNote.className, "subject", lessonNote.subjectName, "lessonNoteId", lessonNote.noteId?.toString() ?: ""))) {
			is ApiSuccess -> ApiSuccess(json.parse(ListSerializer(LessonNoteWeek.serializer()), result.value))
			is ApiError2 -> ApiError2(result.error, result.message)
		}
	}

	//Sick Note
	suspend fun sendSickNote(form: SickNoteForm): ApiResult<Unit> {
		// Dates are sent as day.month.year and times as 24-hour clock values, e.g. a start of 3
		// March 2024 at 8:05 gives 03.03.2024 and 08:05:00.
		val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN)
		val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.GERMAN)

		val params = mutableListOf<String>()

		// form.booking is dereferenced with !!, so a form without a booking throws a
		// NullPointerException before any request is sent; reportInfectiousDisease is "1" only
		// when submitted is true.
		params.addAll(arrayOf("f", "SickNote",
			"firstname", form.booking!!.firstName,
			"lastname", form.booking!!.lastName,
			"class", form.reason,
			"from", dateFormat.format(form.startDate),
			"to", dateFormat.format(form.endDate),
			"signLocation", form.remarks,
			"signPerson", form.relation,
			"remarks", form.details,
			"reportInfectiousDisease", if (form.submitted) "1" else "0"
		))

		// The infectiousDiseaseType pair is added only when an absence value is set, so the server
		// sees no such key otherwise.
		if (form.absence != null) {
			params.addAll(arrayOf("infectiousDiseaseType", form.absence!!.value))
		}

		// The from and to times are only added when the form is not valid (not whole-day) and the
		// settings allow time input; dates always go in dd.MM.yyyy format and times in HH:mm:ss.
		if (!form.valid && form.sickNoteSettings.allowTimeInput) {
			params.addAll(arrayOf(
				"fromTime", timeFormat.format(form.startDate),
				"toTime", timeFormat.format(form.endDate)
			))
		}

		return executeAuthenticatedRequest(postRequest, apiUrl, EmptyParser, params.toTypedArray())
	}

	//Common
	suspend fun <T> executeAuthenticatedRequest(request: Request, url: String, parser: (InputStream) -> ParseResult<T>, parameters: Array<String>): ApiResult<T> = withContext(Dispatchers.IO) {
		// Credentials always come first: host "abc", username "u1" and parameters f, UserInfo give
		// id=abc&token=u1&f=UserInfo in the query.
		val idParams = mutableListOf("id", userInfo.host, "token", userInfo.username)
		idParams.addAll(parameters)

		when (val response = executeRequest(request, url, parser, idParams.toTypedArray())) {
			is ParseSuccess -> ApiSuccess(response.value)
			is ParseError -> when(response.error) {
				RequestError.Connection -> ApiError2(ApiError.Connection, response.message)
				// This relies on the exact message text that executeRequest builds for status
				// codes other than 500.
				RequestError.Server -> if (response.message == "Response Status 401")
					ApiError2(ApiError.InvalidToken, "")
				else
					ApiError2(ApiError.Server, response.message)
			}
		}
	}

	companion object {
		/** The school server's address: the setting esis.server, else the address the app was made for. */
		fun serverUrl(): String = System.getProperty("esis.server") ?: "https://schoolapp.example"
		/**
		 * These are getters, so each request reads the esis.server property again and picks up a
		 * changed value.
		 */
		private val apiUrl get() = serverUrl() + "/api/v9/App.php"
		private val schoolLogoUrl get() = serverUrl() + "/SchoolLogo/"
		val attachmentUrl get() = serverUrl() + "/api/v9/App.php?f=ReadAttachment"

		//Caches special objects for POST and GET requests
		private val getRequest = GetRequest()
		private val postRequest = PostRequest()

		/**
		 * ignoreUnknownKeys lets responses carry extra fields without parse failures, and
		 * allowStructuredMapKeys permits maps whose keys are not primitives.
		 */
		val json = Json(JsonConfiguration(encodeDefaults = true, ignoreUnknownKeys = true, allowStructuredMapKeys = true, prettyPrint = false, unquotedPrint = false, useArrayPolymorphism = false))

		/**
		 * Turns params into a query string, sends the request and returns the parser's result for
		 * 2xx answers, a Server error for other statuses, or a Connection error for any exception.
		 */
		suspend fun <T> executeRequest(request: Request, url: String, parser: (InputStream) -> ParseResult<T>, params: Array<String>): ParseResult<T> = withContext(Dispatchers.IO) {
			try {
				//Encode Parameters into String
				val urlBuilder = StringBuilder(url)
				urlBuilder.append("?")
				// An odd count would leave a key without a value; the thrown exception is caught
				// below and becomes a Connection error with an empty message.
				if (params.size % 2 != 0) {
					throw IllegalArgumentException()
				}

				var i = 0
				while (i < params.size) {
					urlBuilder.append(params[i])
					urlBuilder.append("=")
					// Only values are URL-encoded and keys are appended raw, so the pair class and
					// "5 a" becomes class=5+a.
					urlBuilder.append(URLEncoder.encode(params[i + 1], "UTF-8"))

					urlBuilder.append("&")
					i += 2
				}

				// nocache is always the last pair and consumes the trailing ampersand from the
				// loop; with no params the query is just nocache plus a fresh random UUID, so each
				// URL is distinct.
				urlBuilder.append("nocache=" + UUID.randomUUID().toString())

				//Build Http Request
				val url = URL(urlBuilder.toString())

				// The query carries the auth token, so only host and path are logged
				Log.d("RestCommunicator", "Requesting: ${url.host}${url.path}")

				// A plain http URL would fail this cast; the ClassCastException is caught below
				// and reported as a Connection error.
				val con = url.openConnection() as HttpsURLConnection
				con.requestMethod = request.method
				// The body is written only for a PostRequest that carries one; other POSTs send
				// their data in the query string alone.
				if (request is PostRequest && request.body != null) {
					con.doOutput = true
					val os = con.outputStream
					val osw = OutputStreamWriter(os, "UTF-8")
					osw.write(request.body)
					osw.flush()
					osw.close()
					os.close()
				}

				//Send Request
				con.connect()

				//Handle Response
				Log.d("RestCommunicator", "Answer: " + con.responseCode)
				// The parser runs only for 2xx statuses, while the connection is still open.
				if (con.responseCode in 200..299) {
					val inputStream = con.inputStream
					val result = parser(inputStream)
					con.inputStream.close() //TODO not in finally
					return@withContext result
				} else {
					when (con.responseCode) {
						// For a 500 the error stream text becomes the message; any other status
						// gives "Response Status" plus the code, e.g. "Response Status 401".
						HttpURLConnection.HTTP_INTERNAL_ERROR -> {
							val errorStream = con.errorStream
							val message = errorStream.bufferedReader().use(BufferedReader::readText)
							return@withContext ParseError(RequestError.Server, message)
						}
						else -> {
							return@withContext ParseError(RequestError.Server, "Response Status " + con.responseCode)
						}
					}
				}
			} catch (e: Exception) {
				// Every exception, including those from URL building, connecting or reading the
				// error stream, yields the same Connection error with an empty message.
				e.printStackTrace()
				return@withContext ParseError(RequestError.Connection, "")
			}
		}

		////////////////////
		// REQUESTS
		////////////////////

		private object AppInfoParser : (InputStream) -> ParseResult<SchoolModelInfo> {
			override fun invoke(stream: InputStream): ParseResult<SchoolModelInfo> {
				try {
					val jsonStr = stream.bufferedReader().use(BufferedReader::readText)
					return ParseSuccess(json.parse(SchoolModelInfo.serializer(), jsonStr))
				} catch (e: Exception) {
					e.printStackTrace()
					return ParseError(RequestError.Server, "JSON Parsing failed")
				}
			}
		}

		/**
		 * Tokens are joined with commas, e.g. a and b give "a,b", and no account id or token pair
		 * is prepended.
		 */
		suspend fun loadAppInfo(id: String, tokens: List<String>): ParseResult<SchoolModelInfo> {
			return executeRequest(getRequest, apiUrl, AppInfoParser, arrayOf("f", "AppInfo", "id", id, "tokens", tokens.joinToString(",")))
		}

		private object BitmapParser : (InputStream) -> ParseResult<Bitmap?> {
			override fun invoke(stream: InputStream): ParseResult<Bitmap?> {
				val bitmap = BitmapFactory.decodeStream(stream)
				if (bitmap == null) {
					ParseError(RequestError.Server, "Error loading school logo image")
				}

				return ParseSuccess(bitmap)
			}
		}

		private suspend fun loadSchoolLogo(name: String): ParseResult<Bitmap?> {
			// The logo URL is schoolLogoUrl plus the name plus .jpg; with no params the query
			// holds only nocache.
			return executeRequest(getRequest, schoolLogoUrl + name + ".jpg", BitmapParser, arrayOf())
		}

		suspend fun registerPushToken(pushToken: String, userInfos: Iterable<Account>): ParseResult<Unit> {
			// Each account becomes host,username and accounts are joined with semicolons, so two
			// accounts give "h1,u1;h2,u2".
			val userInfoString = userInfos.joinToString(";") { it.host + "," + it.username }
			return executeRequest(postRequest, apiUrl, EmptyParser, arrayOf("f", "PushToken", "pushtoken", pushToken, "os", "android", "tokens", userInfoString))
		}
	}
}
