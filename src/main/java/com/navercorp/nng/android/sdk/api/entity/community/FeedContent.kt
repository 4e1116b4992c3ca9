package com.navercorp.nng.android.sdk.api.entity.community

/** One feed item: its content (null for a type without a content class), the raw type name, and its view type. */
data class FeedContent(val content: Content?, val contentType: String, val viewType: Int)
