package com.sollatra.FFTriathlon.objects.crm

/**
 * A media item; no member is read by the present code.
 */
class Media
