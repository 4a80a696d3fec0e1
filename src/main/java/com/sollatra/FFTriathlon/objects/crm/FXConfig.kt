package com.sollatra.FFTriathlon.objects.crm

/**
 * A form-to-app configuration entry of a digital group.
 */
class FXConfig
