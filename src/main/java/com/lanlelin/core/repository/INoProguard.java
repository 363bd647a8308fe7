/*
 * Single check a bean implements to report whether it can be displayed.
 */
package com.lanlelin.core.repository;

/**
 * A bean read from JSON that can tell whether it holds enough data to be shown.
 */
public interface INoProguard {

    boolean isAvailable();
}
