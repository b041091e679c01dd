package convert

import com.drake.net.convert.NetConverter
import com.drake.net.exception.ResponseException
import com.drake.net.request.kType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.serializer
import okhttp3.Response
import java.io.File
import java.lang.reflect.Type

/**
 * The server answers {"code":0,"msg":"...","data":...}: code 0 gives data decoded as the request's
 * type (a String target takes a string data as it is); any other code fails with msg as the message.
 * File downloads are handed to the library's default converter.
 */
class ResponseConverter : NetConverter {
    override fun onConvert(succeed: Type, response: Response): Any? {
        // A download body is a file, not an envelope, and reading it as text here would consume
        // it.
        if (succeed == File::class.java) return NetConverter.onConvert(succeed, response)
        val text = response.body?.string().orEmpty()
        if (!response.isSuccessful) throw ResponseException(response, "HTTP ${response.code}")
        val envelope = json.parseToJsonElement(text).jsonObject
        // A missing or non-integer code counts as a failure, the same as any non-zero code.
        val code = envelope["code"]?.jsonPrimitive?.intOrNull
        if (code != 0) {
            // When msg is absent or JSON null, the message falls back to the HTTP status, for
            // example "HTTP 200".
            throw ResponseException(response, envelope["msg"]?.jsonPrimitive?.contentOrNull ?: "HTTP ${response.code}")
        }
        // A missing data field decodes as JSON null, which only a nullable target type accepts.
        val data = envelope["data"] ?: JsonNull
        // The request's Kotlin type keeps generic arguments such as List<Item>. Without it, the
        // erased Java type is used.
        val type = response.request.kType()
        // A String target given a number or boolean gets its text, so 42 becomes "42". JSON null
        // gives null.
        if (succeed == String::class.java && data is JsonPrimitive) return data.contentOrNull
        val serializer = if (type != null) serializer(type) else serializer(succeed)
        return json.decodeFromJsonElement(serializer, data)
    }

    companion object {
        val json = Json {
            // Unknown fields are skipped. A null or unknown enum value for a non-null property
            // with a default takes that default.
            ignoreUnknownKeys = true
            coerceInputValues = true
            encodeDefaults = true
        }
    }
}
