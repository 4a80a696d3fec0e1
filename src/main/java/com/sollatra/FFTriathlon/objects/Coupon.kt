package com.sollatra.FFTriathlon.objects

/**
 * A coupon of the place; no member is read by the present code.
 */
class Coupon
