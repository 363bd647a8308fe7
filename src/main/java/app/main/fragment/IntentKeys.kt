/*
 * Shared intent extra keys and list type codes; FavoritesFragment passes TYPE_FAV and TYPE_HISTORY
 * to FoodListFragment.create.
 */
package app.main.fragment

const val TYPE_INTENT = "type_intent"
const val TYPE_PARAMS_INTENT = "type_params_intent"

const val TYPE_CLASSIFY = 3
const val TYPE_CLASSIFY_FIRST_LOCAL = 4
const val TYPE_FAV = 1
const val TYPE_HISTORY = 2
const val TYPE_SEARCH = 5;


const val SHOW_INNER_NO_DATA_INTENT = "show_inner_no_data_intent"
const val CAN_LOAD_MORE_INTENT = "can_load_more_intent"
const val FROM_VIDEO_INTENT = "from_video_intent"
