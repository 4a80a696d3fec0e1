package com.sollatra.FFTriathlon.objects

import java.io.Serializable

/**
 * A pair of values that can be serialized.
 */
class SerializablePair<A, B>(val first: A, val second: B) : Serializable
