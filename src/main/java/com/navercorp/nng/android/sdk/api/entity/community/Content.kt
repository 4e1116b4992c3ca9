package com.navercorp.nng.android.sdk.api.entity.community

/** The body of a feed item; Gson fills the concrete class that its content type names. */
interface Content

/**
 * With every parameter defaulted, Kotlin also gives a no-argument constructor, so keys missing
 * from the JSON keep these defaults.
 */
data class TextContent(val text: String? = null) : Content

/**
 * Width and height are 0 when the JSON gives none.
 */
data class PhotoContent(val imageUrl: String? = null, val width: Int = 0, val height: Int = 0) : Content

data class VideoContent(val videoUrl: String? = null, val thumbnailUrl: String? = null) : Content

/** A link preview. */
data class SnipetContent(
    val url: String? = null,
    val title: String? = null,
    val description: String? = null,
    val imageUrl: String? = null
) : Content
