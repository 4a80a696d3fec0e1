package com.sollatra.FFTriathlon.objects

/**
 * A news item of the place; no member is read by the present code.
 */
class News
