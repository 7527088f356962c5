/*
 * Gson adapter that writes booleans as JSON true, false or null. On reading, it peeks at the next
 * token to choose how to read it.
 */
package app.webservice.model.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a boolean written as true/false, 1/0 or "true"/"false".
 */
class BooleanTypeAdapter : TypeAdapter<Boolean>() {
    override fun write(out: JsonWriter, value: Boolean?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): Boolean? = when (reader.peek()) {
        JsonToken.BOOLEAN -> reader.nextBoolean()
        // Any non-zero integer is true, so 2 gives true and 0 gives false.
        JsonToken.NUMBER -> reader.nextInt() != 0
        // Only "true", in any letter case, gives true, so the string "1" gives false.
        JsonToken.STRING -> reader.nextString().toBoolean()
        else -> {
            reader.nextNull()
            null
        }
    }
}
