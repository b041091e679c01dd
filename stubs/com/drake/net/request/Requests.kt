// Stand-in for the drake Net library's requests (com.drake.net.request, not served): URL, method,
// headers, params (query for UrlRequest; form, multipart or JSON body for BodyRequest) and the
// download options of Get<File>.
package com.drake.net.request

import com.drake.net.NetConfig
import com.drake.net.interfaces.ProgressListener
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File

enum class Method { GET, POST, PUT, DELETE, HEAD, PATCH }

/** Where and how Get<File> stores the answer; read by the converter from the OkHttp request's tag. */
class DownloadOptions {
    var dir: File? = null
    var fileName: String? = null
    var md5Verify = false
    var tempFile = false
    val listeners = mutableListOf<ProgressListener>()
}

abstract class BaseRequest {
    var url: String = ""
    var method: Method = Method.GET
    var okHttpRequest: Request.Builder = Request.Builder()
    var okHttpClient: OkHttpClient = NetConfig.okHttpClient
    @JvmField
    var group: Any? = null
    val download = DownloadOptions()
    protected val query = mutableListOf<Pair<String, String>>()

    /** An absolute URL is taken as it is; anything else is joined to NetConfig.host. */
    fun setPath(path: String?) {
        val p = path.orEmpty()
        url = if (p.startsWith("http://") || p.startsWith("https://")) p
        else NetConfig.host.trimEnd('/') + "/" + p.trimStart('/')
    }

    /**
     * The group is only stored here; Net uses it to cancel every request of a group together.
     */
    fun setGroup(id: Any?) {
        group = id
    }

    fun tag(tag: Any?) {
        okHttpRequest.tag(tag)
    }

    fun setHeader(name: String, value: String) {
        okHttpRequest.header(name, value)
    }

    fun addHeader(name: String, value: String) {
        okHttpRequest.addHeader(name, value)
    }

    fun addQuery(name: String, value: Any?) {
        if (value != null) query.add(name to value.toString())
    }

    open fun param(name: String, value: String?) = addQuery(name, value)
    open fun param(name: String, value: Number?) = addQuery(name, value)
    open fun param(name: String, value: Boolean?) = addQuery(name, value)

    fun setDownloadDir(dir: File?) {
        download.dir = dir
    }

    fun setDownloadDir(dir: String?) {
        download.dir = dir?.let { File(it) }
    }

    fun setDownloadFileName(name: String?) {
        download.fileName = name
    }

    /** The download fails if the server sends a Content-MD5 header that the file does not match. */
    fun setDownloadMd5Verify(enabled: Boolean = true) {
        download.md5Verify = enabled
    }

    /** The download is written under a temporary name and renamed once complete. */
    fun setDownloadTempFile(enabled: Boolean = true) {
        download.tempFile = enabled
    }

    fun addDownloadListener(listener: ProgressListener) {
        download.listeners.add(listener)
    }

    protected open fun body(): RequestBody? = null

    fun buildRequest(): Request {
        val httpUrl = url.toHttpUrl().newBuilder()
        query.forEach { (k, v) -> httpUrl.addQueryParameter(k, v) }
        return okHttpRequest.url(httpUrl.build())
            .method(method.name, body())
            .tag(DownloadOptions::class.java, download)
            .build()
    }
}

class UrlRequest : BaseRequest()

class BodyRequest : BaseRequest() {
    private val form = mutableListOf<Pair<String, String>>()
    private val files = mutableListOf<Pair<String, File>>()
    private var json: String? = null

    init {
        method = Method.POST
    }

    override fun param(name: String, value: String?) {
        if (value != null) form.add(name to value)
    }

    override fun param(name: String, value: Number?) = param(name, value?.toString())
    override fun param(name: String, value: Boolean?) = param(name, value?.toString())

    /** Sends the file as a multipart part. */
    fun param(name: String, value: File?) {
        if (value != null) files.add(name to value)
    }

    fun json(vararg body: Pair<String, Any?>) {
        json = JSONObject().apply { body.forEach { (k, v) -> put(k, v ?: JSONObject.NULL) } }.toString()
    }

    fun json(body: JSONObject?) {
        json = body?.toString()
    }

    fun json(block: JSONObject.() -> Unit) {
        json = JSONObject().apply(block).toString()
    }

    override fun body(): RequestBody {
        json?.let { return it.toRequestBody("application/json; charset=utf-8".toMediaType()) }
        if (files.isNotEmpty()) {
            val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            form.forEach { (k, v) -> multipart.addFormDataPart(k, v) }
            files.forEach { (k, f) ->
                multipart.addFormDataPart(k, f.name, f.asRequestBody("application/octet-stream".toMediaType()))
            }
            return multipart.build()
        }
        return FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build()
    }
}
