package com.sollatra.FFTriathlon.objects.crm

/**
 * A media sequence; no member is read by the present code.
 */
class MediaSequence
