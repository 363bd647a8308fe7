/*
 * Declares six compile-time string constants in one object, so every caller shares one spelling of
 * each tag and key.
 */
package app

object FragmentTags {
    const val CUR_FRAGMENT_TAG = "curFragmentTag"
    const val TO_WHICH_TAB = "to_which_tab"
    const val HOME_FRAGMENT_TAG = "homeFragmentTag"
    const val CLASSIFY_FRAGMENT_TAG = "classifyFragmentTag"
    const val FAVOURITES_FRAGMENT_TAG = "favouritesFragmentTag"
    const val ME_FRAGMENT_TAG = "meFragmentTag"
}
