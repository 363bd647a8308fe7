package com.drarorix.push.entity;

/**
 * The result of a client command. The Mob client has none (its converter returns null).
 */
public class MCmdMessage {
}
