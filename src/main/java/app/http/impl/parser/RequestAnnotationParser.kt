/*
 * Turns Retrofit annotations into calls on the request held by a RequestBuilder2. parseAnnotation
 * handles the method-level ones, setting the verb and url or adding fixed headers, and
 * parseParameter applies each argument by its parameter annotations. A Path must be applied after
 * the url is set, since it replaces a placeholder in the current url.
 */
package app.http.impl.parser

import app.http.impl.RequestBuilder2
import java.lang.reflect.Type
import java.net.URLEncoder
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Reads the request annotations (Retrofit's) of a proxied method and of its parameters into the
 * request being built. Query and Field values both become the request's params.
 */
class RequestAnnotationParser {
    companion object {
        val instance = RequestAnnotationParser()
    }

    fun parseAnnotation(
        builder: RequestBuilder2<*>,
        annotation: Annotation,
        baseUrlMapping: Map<String, String>?,
        convertToHttps: Boolean
    ) {
        // Each verb annotation yields its method and relative url; Headers only adds headers and
        // returns, and any other annotation is ignored.
        val (method, url) = when (annotation) {
            is GET -> "GET" to annotation.value
            is POST -> "POST" to annotation.value
            is PUT -> "PUT" to annotation.value
            is DELETE -> "DELETE" to annotation.value
            is HEAD -> "HEAD" to annotation.value
            is Headers -> {
                annotation.value.forEach {
                    // Each entry is split at its first colon and both sides are trimmed; an entry
                    // with no colon, or one that starts with a colon, is skipped, so "X-A: 1" adds
                    // X-A with the value 1.
                    val colon = it.indexOf(':')
                    if (colon > 0) builder.request.putHeader(it.substring(0, colon).trim(), it.substring(colon + 1).trim())
                }
                return
            }
            else -> return
        }
        builder.request.applyMethod(method).applyUrl(mapUrl(url, baseUrlMapping, convertToHttps))
    }

    /** A mapped key at the start of the url is replaced by its base url. */
    private fun mapUrl(url: String, baseUrlMapping: Map<String, String>?, convertToHttps: Boolean): String {
        var result = url
        baseUrlMapping?.entries?.firstOrNull { result.startsWith(it.key) }?.let {
            result = it.value + result.substring(it.key.length)
        }
        if (convertToHttps && result.startsWith("http://")) {
            result = "https://" + result.substring("http://".length)
        }
        return result
    }

    fun parseParameter(builder: RequestBuilder2<*>, annotations: Array<Annotation>, type: Type, arg: Any?) {
        val request = builder.request
        // Every annotation on the parameter is applied. For an unencoded Path, URLEncoder's "+"
        // for a space becomes "%20", so "a b" fills {name} as "a%20b". Null Query or Field values
        // are passed on as null, and a non-Map argument to the map annotations is ignored.
        for (annotation in annotations) {
            when (annotation) {
                is Url -> request.applyUrl(arg.toString())
                is Path -> request.applyUrl(request.getRequestUrl().replace("{${annotation.value}}", if (annotation.encoded) arg.toString() else URLEncoder.encode(arg.toString(), "UTF-8").replace("+", "%20")))
                is Query -> request.putHttpParam(annotation.value, arg?.toString())
                is Field -> request.putHttpParam(annotation.value, arg?.toString())
                is QueryMap -> (arg as? Map<*, *>)?.forEach { (k, v) -> request.putHttpParam(k.toString(), v?.toString()) }
                is FieldMap -> (arg as? Map<*, *>)?.forEach { (k, v) -> request.putHttpParam(k.toString(), v?.toString()) }
                is Header -> request.putHeader(annotation.value, arg?.toString())
                is HeaderMap -> (arg as? Map<*, *>)?.forEach { (k, v) -> request.putHeader(k.toString(), v?.toString()) }
                is Body -> request.assignBody(arg)
            }
        }
    }
}
