/*
 * Holds two compile-time string constants used as Bundle keys, so both sides of a transfer refer
 * to one value.
 */
package app.pellavel

/**
 * @Description: 传递Bundle数据的key
 */
object PellaVel {
  const val FOOD_LIST_BUNDLE = "food_list_bundle"
  const val IMAGE_HOST_BUNDLE = "image_host_bundle"
}
