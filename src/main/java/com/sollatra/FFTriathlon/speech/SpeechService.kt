package com.sollatra.FFTriathlon.speech

/**
 * PLAIN STAND-IN for the speech recogniser, which is a remote server that cannot be had here: it
 * keeps its listeners and takes the audio it is given, and recognises nothing, so no listener is
 * ever called.
 */
class SpeechService {

    interface Listener {
        fun onSpeechRecognized(text: String, isFinal: Boolean)
    }

    private val mListeners = ArrayList<Listener>()

    fun addListener(listener: Listener) {
        mListeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        mListeners.remove(listener)
    }

    /** Starts a recognition of audio sampled at sampleRate Hz. */
    fun startRecognizing(sampleRate: Int) {
    }

    /** Takes the first size bytes of data. */
    fun recognize(data: ByteArray, size: Int) {
    }

    fun finishRecognizing() {
    }
}
