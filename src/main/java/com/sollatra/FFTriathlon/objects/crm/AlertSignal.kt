package com.sollatra.FFTriathlon.objects.crm

/**
 * An alert signal of a digital group.
 */
class AlertSignal
