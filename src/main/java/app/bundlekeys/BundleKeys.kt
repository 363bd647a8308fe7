/*
 * Two compile-time string constants, shared so that the code writing a Bundle and the code reading
 * it use identical keys.
 */
package app.bundlekeys

/**
 * @Description: 传递Bundle数据的key
 */
object BundleKeys {
  const val ITEM_BUNDLE = "item_bundle"
  const val ITEM_IMAGE_HOST_BUNDLE = "item_image_host_bundle"
}
