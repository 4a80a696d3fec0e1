package com.sollatra.FFTriathlon.objects

/**
 * A language the app offers; no member is read by the present code.
 */
class Language
