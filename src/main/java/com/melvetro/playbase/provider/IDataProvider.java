package com.melvetro.playbase.provider;

/**
 * A source of play data that the player can be given instead of a ready DataSource. Only the
 * IBeePlayer interface names this type; no provider is implemented.
 */
public interface IDataProvider {
}
