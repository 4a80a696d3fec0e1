package com.sollatra.FFTriathlon.objects.crm

/**
 * Element type of the CRMApi lists; no member of it is used yet.
 */
class LQQuestionItem
