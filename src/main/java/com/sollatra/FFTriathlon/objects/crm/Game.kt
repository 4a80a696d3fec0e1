package com.sollatra.FFTriathlon.objects.crm

/**
 * A game; no member is read by the present code.
 */
class Game
