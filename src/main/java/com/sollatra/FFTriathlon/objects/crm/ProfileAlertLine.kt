package com.sollatra.FFTriathlon.objects.crm

/**
 * A line of a CRM profile alert.
 */
class ProfileAlertLine
