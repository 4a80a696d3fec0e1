package com.sollatra.FFTriathlon.objects

/**
 * A contact of a contacts list; no member is read by the present code.
 */
class MyContact
