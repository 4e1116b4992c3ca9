package com.navercorp.nng.android.sdk.api.entity.community

/** The kinds of feed content; the JSON "contentType" holds one of these names. */
enum class ContentType { TEXT, PHOTO, VIDEO, SNIPET }
