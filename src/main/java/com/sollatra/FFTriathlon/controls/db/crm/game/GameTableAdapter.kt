package com.sollatra.FFTriathlon.controls.db.crm.game

import android.content.Context

/**
 * The user's games. Game declares no members, so no game is stored and there is no table to
 * clear.
 */
class GameTableAdapter private constructor() {

    fun clear() {}

    companion object {
        private var instance: GameTableAdapter? = null

        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context): GameTableAdapter {
            if (instance == null) instance = GameTableAdapter()

            return instance!!
        }
    }
}
