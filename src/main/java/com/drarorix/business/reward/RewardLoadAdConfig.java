/*
 * Public fields set directly; unset, codeId stays null and requestTime 0.
 */
package com.drarorix.business.reward;

/**
 * One source of a reward slot, as handed to a loader.
 */
public class RewardLoadAdConfig {
    public String codeId;
    public int requestTime;
}
