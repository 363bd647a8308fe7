/*
 * Declares a route that is built from a message string and then launched.
 */
package com.melvetro.recipe.push.route

interface IRoute {
    fun parse(msg: String): IRoute
    fun launch()
}
