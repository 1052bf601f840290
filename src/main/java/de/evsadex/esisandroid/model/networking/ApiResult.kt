package de.evsadex.esisandroid.model.networking

import de.evsadex.esisandroid.model.SchoolModelInfo

enum class ApiError { Connection, Server, InvalidToken }

/** What an authenticated call gives its caller: the parsed value or the kind of failure. */
sealed class ApiResult<out T>

class ApiSuccess<out T>(val value: T) : ApiResult<T>() {
    val data: T get() = value
}

/**
 * A failed call. kind and code return the same values as error and message under other names. Only
 * a Server failure puts message into the shown text.
 */
class ApiError2(val error: ApiError, val message: String) : ApiResult<Nothing>() {
    val kind: ApiError get() = error
    val code: String get() = message

    /** The text shown to the user for this failure. */
    fun toMessage(): String = when (error) {
        ApiError.Connection -> "Verbindungsfehler. Bitte prüfen Sie Ihre Internetverbindung."
        ApiError.InvalidToken -> "Ungültige Zugangsdaten."
        ApiError.Server -> "Serverfehler: $message"
    }
}

enum class RequestError { Connection, Server }

/** What a parser, and an unauthenticated request, gives back. */
sealed class ParseResult<out T>

class ParseSuccess<out T>(val value: T) : ParseResult<T>() {
    val data: T get() = value
}

/**
 * RequestError has no InvalidToken case, so a parse or unauthenticated failure is only ever
 * Connection or Server.
 */
class ParseError(val error: RequestError, val message: String) : ParseResult<Nothing>() {
    val errorType: RequestError get() = error
}

// The names under which MainModel matches the result of RestCommunicator.loadAppInfo.
typealias ApiErrorType = RequestError
typealias AppInfoSuccess = ParseSuccess<SchoolModelInfo>
typealias AppInfoFailure = ParseError

open class Request(val method: String)

class GetRequest : Request("GET")

/**
 * The body defaults to null, for a POST with no content.
 */
class PostRequest(val body: String? = null) : Request("POST")
