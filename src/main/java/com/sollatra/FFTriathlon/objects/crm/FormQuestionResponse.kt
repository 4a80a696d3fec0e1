package com.sollatra.FFTriathlon.objects.crm

/**
 * A form response row read from the digital group form-to-app data.
 */
class FormQuestionResponse
