package com.sollatra.FFTriathlon.objects

/**
 * A country the cart delivers to; no member is read by the present code.
 */
class Country
