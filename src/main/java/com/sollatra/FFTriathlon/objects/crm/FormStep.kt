package com.sollatra.FFTriathlon.objects.crm

/**
 * A step of a dynamic form.
 */
class FormStep
