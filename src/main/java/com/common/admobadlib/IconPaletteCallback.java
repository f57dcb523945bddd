package com.common.admobadlib;

/**
 * Callback for the end of an icon's palette pass. It has no members, so nothing is handed on.
 */
interface IconPaletteCallback {
}
