/*
 * Bundle keys and origin codes that tell the preference screen where it was opened from.
 */
package app.preference

const val INTENT_FROM = "intent_from"
const val INTENT_DATA = "intent_data"
const val INTENT_FROM_SETTING = 1
const val INTENT_FROM_GUIDE = 2
