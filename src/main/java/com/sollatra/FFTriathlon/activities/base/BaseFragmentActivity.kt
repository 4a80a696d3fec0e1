package com.sollatra.FFTriathlon.activities.base

/**
 * A screen made of pages: its layout's frame_page shows one page at a time, set with setNewPage.
 */
abstract class BaseFragmentActivity : BaseActivity()
