/*
 * Turns feed JSON into FeedContent: the contentType string picks which Content subtype the nested
 * content object is parsed into with the shared Gson.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton
import java.lang.reflect.Type

class FeedContentDeserializer: JsonDeserializer<FeedContent> {

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): FeedContent {
        // A null or non-object element throws here.
        val jsonObject = json!!.asJsonObject

        val contentTypeStr = jsonObject.get("contentType").asString
        // valueOf throws for any string not named in ContentType, so unknown types never reach the
        // else branch.
        val contentType = ContentType.valueOf(contentTypeStr)

        val content: Content? = when(contentType) {
            ContentType.TEXT -> GsonSingleton.gson.fromJson(jsonObject.get("content"), TextContent::class.java)
            ContentType.PHOTO -> GsonSingleton.gson.fromJson(jsonObject.get("content"), PhotoContent::class.java)
            ContentType.VIDEO -> GsonSingleton.gson.fromJson(jsonObject.get("content"), VideoContent::class.java)
            ContentType.SNIPET -> GsonSingleton.gson.fromJson(jsonObject.get("content"), SnipetContent::class.java)
            else -> null
        }

        // Keeps the raw type string; the third argument is always 0.
        return FeedContent(content, contentTypeStr, 0)
    }
}
