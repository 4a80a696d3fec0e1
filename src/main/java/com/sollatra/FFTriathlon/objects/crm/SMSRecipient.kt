package com.sollatra.FFTriathlon.objects.crm

/**
 * An SMS recipient; no member is read by the present code.
 */
class SMSRecipient
