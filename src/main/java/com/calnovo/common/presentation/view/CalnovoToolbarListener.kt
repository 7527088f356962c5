package com.calnovo.common.presentation.view

/**
 * The screen a CalnovoToolbar belongs to; in search mode it gets the toolbar's options menu.
 */
interface CalnovoToolbarListener
