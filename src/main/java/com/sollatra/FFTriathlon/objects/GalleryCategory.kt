package com.sollatra.FFTriathlon.objects

/**
 * A category of the picture gallery.
 */
class GalleryCategory {
    var id: Long = 0
}
