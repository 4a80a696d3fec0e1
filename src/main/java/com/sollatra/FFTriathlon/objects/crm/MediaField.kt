package com.sollatra.FFTriathlon.objects.crm

/**
 * A media or media sequence field; no member is read by the present code.
 */
class MediaField
