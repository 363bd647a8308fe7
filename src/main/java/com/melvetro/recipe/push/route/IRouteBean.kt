/*
 * Two getters supply everything a route needs: the type picks the route and the url is the message
 * it parses.
 */
package com.melvetro.recipe.push.route

/**
 * What RouteDispatcher needs to route: the click type (which route) and the click url (the JSON
 * message the route parses, e.g. {"url":"123"}).
 */
interface IRouteBean {
    fun getClickType(): String
    fun getClickUrl(): String
}
