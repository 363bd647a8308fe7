/*
 * Sets up FunctionKit as at app start, then opens the backdoor page to get the intent for
 * FragmentContainerFuncKitActivity, and builds that activity from the intent. It then adds a
 * BackDoorFragment with addFragment. The returned fragment must be the one the fragment manager
 * finds under its uniqueTag, and must already have its view. The test therefore fails if the page
 * is not added and created by the time addFragment returns.
 */
package com.evtaza.func.base.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.evtaza.func.FuncKitConfig;
import com.evtaza.func.FunctionKit;
import com.evtaza.func.R;
import com.evtaza.func.base.fragment.BaseFuncKitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.api.ApiConfig;
import kit.func.core.module.backdoor.BackDoorFragment;

/**
 * The function kit's page host: a page added to it with the default addFragment is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFuncKitActivityTest {

    @Test
    public void aPageAddedWithTheDefaultCommitIsShown() {
        // As InitHelper does at app start
        FunctionKit.init(RuntimeEnvironment.getApplication(), new FuncKitConfig.Builder()
                .setPackageName("com.melvetro.recipe").setHttpKey(ApiConfig.HTTP_KEY).setLogEnable(false).build());
        FunctionKit.openBackDoor();
        // openBackDoor starts the activity through the application. The test takes that started
        // intent, so the page is built with exactly the intent openBackDoor sent.
        FragmentContainerFuncKitActivity page = Robolectric.buildActivity(FragmentContainerFuncKitActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        BaseFuncKitFragment added = page.addFragment(R.id.fun_kit_activity_container, new BackDoorFragment());
        assertSame(added, page.getSupportFragmentManager().findFragmentByTag(added.uniqueTag));
        assertNotNull(added.getView());
    }
}
