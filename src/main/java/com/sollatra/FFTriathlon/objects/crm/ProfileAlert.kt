package com.sollatra.FFTriathlon.objects.crm

/**
 * An alert of the CRM profile.
 */
class ProfileAlert
