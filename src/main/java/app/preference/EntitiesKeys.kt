/*
 * Declares one shared string key for putting entities into a bundle.
 */
package app.preference

const val ENTITIES_BUNDLE = "entities_bundle"
