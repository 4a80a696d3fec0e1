package com.sollatra.FFTriathlon.speech

/**
 * PLAIN STAND-IN for the microphone recorder, a device that is not here: it records nothing, so
 * its callback is never called.
 */
class VoiceRecorder(callback: Callback) {

    interface Callback {
        fun onVoiceStart()
        fun onVoice(data: ByteArray, size: Int)
        fun onVoiceEnd()
    }

    /** The rate (Hz) the audio would be sampled at. */
    val sampleRate: Int = 16000

    fun start() {
    }

    fun stop() {
    }

    /** Ends the current utterance. */
    fun dismiss() {
    }
}
