package com.sollatra.FFTriathlon.objects

/**
 * One FAQ entry of the CRM profile.
 */
class AdsFAQ
