package com.sollatra.FFTriathlon.controls.db.crm.game

import android.content.Context

/**
 * The game answers given on the device. No object holds a game answer, so none is stored and
 * there is no table to clear.
 */
class GameSaveTableAdapter private constructor() {

    fun clear() {}

    companion object {
        private var instance: GameSaveTableAdapter? = null

        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context): GameSaveTableAdapter {
            if (instance == null) instance = GameSaveTableAdapter()

            return instance!!
        }
    }
}
