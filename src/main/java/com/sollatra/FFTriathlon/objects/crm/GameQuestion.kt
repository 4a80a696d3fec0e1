package com.sollatra.FFTriathlon.objects.crm

/**
 * A question of one game.
 */
class GameQuestion {
    var gameId: Long = 0
}
