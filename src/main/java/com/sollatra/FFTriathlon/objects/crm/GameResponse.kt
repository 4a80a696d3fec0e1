package com.sollatra.FFTriathlon.objects.crm

/**
 * A game response; no member is read by the present code.
 */
class GameResponse
