package com.sollatra.FFTriathlon.objects.crm

/**
 * An alert of a digital group.
 */
class Alert
