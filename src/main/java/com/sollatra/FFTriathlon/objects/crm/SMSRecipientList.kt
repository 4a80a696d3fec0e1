package com.sollatra.FFTriathlon.objects.crm

/**
 * A service or competence list of SMS recipients; no member is read by the present code.
 */
class SMSRecipientList
