package com.sollatra.FFTriathlon.objects

import java.io.Serializable

/**
 * A picture for the image viewer: a file path when isLocal, else a web address.
 */
class ImageObject(var path: String, var isLocal: Boolean) : Serializable
