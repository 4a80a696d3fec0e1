package com.sollatra.FFTriathlon.objects.crm

/**
 * An SMS message; no member is read by the present code.
 */
class SMS
