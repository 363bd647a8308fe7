/*
 * Checks that a start through ActivityNavigator, with a Bundle built by BundleBuilder, reaches the
 * target activity with its extras intact.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melvetro.recipe.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.BundleBuilder;

/**
 * ActivityNavigator's start of an activity in a cleared task, with its parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {

    @Test
    public void aClearTaskStartCarriesItsParameters() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.startActivityClearTaskWithParams(app, MainActivity.class,
                BundleBuilder.create().putString("push_data", "{\"click_type\":\"3\"}"));
        // The start was made with the application context, so its intent is read from the
        // application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The JSON text travels unchanged as a plain string extra under the key push_data.
        assertEquals("{\"click_type\":\"3\"}", started.getStringExtra("push_data"));
    }
}
