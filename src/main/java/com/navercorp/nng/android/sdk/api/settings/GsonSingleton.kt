package com.navercorp.nng.android.sdk.api.settings

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.navercorp.nng.android.sdk.api.entity.community.FeedContent
import com.navercorp.nng.android.sdk.api.entity.community.FeedContentDeserializer

/**
 * The shared Gson. FeedContent goes through FeedContentDeserializer, which reads the inner content
 * with this same Gson by its concrete class, so it never comes back to itself.
 */
object GsonSingleton {

    /**
     * JvmField exposes this as a static field to Java. It is built once, when the object is first
     * used.
     */
    @JvmField
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(FeedContent::class.java, FeedContentDeserializer())
        .create()
}
