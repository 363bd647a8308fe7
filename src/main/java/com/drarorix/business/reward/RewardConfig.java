/*
 * Plain holder whose public fields are set directly; nothing here checks them.
 */
package com.drarorix.business.reward;

import android.app.Activity;

/**
 * One reward video request.
 */
public class RewardConfig {
    public String adName;
    public IRewardCallback callback;
    public Activity activity;
}
