package com.sollatra.FFTriathlon.objects

/**
 * An image of an ad: the address of its picture.
 */
class AdsImage {
    var picture: String? = null
}
