package com.sollatra.FFTriathlon.objects.crm

/**
 * A digital group graphic; no member is read by the present code.
 */
class DigitalGraphic
