package com.sollatra.FFTriathlon.objects.crm

/**
 * A configuration entry of a data repository.
 */
class DRConfigObject
