package app.http.util

import com.google.gson.Gson
import java.lang.reflect.Type

/** Turns a JSON response body into the proxied method's result type. */
object ResponseConverter {
    private val gson = Gson()

    fun convert(body: String, type: Type): Any? = gson.fromJson(body, type)
}
