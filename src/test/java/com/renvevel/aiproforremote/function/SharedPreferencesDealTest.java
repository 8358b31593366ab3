/*
 * Checks, on Robolectric's plain Application context, that a value set inside a transaction stays
 * unreadable until endSetTransaction and can be read right after it.
 */
package com.renvevel.aiproforremote.function;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesDealTest {

    @Test
    public void transactionWritesOnlyWhenEnded() {
        SharedPreferencesDeal prefs = new SharedPreferencesDeal(RuntimeEnvironment.getApplication());
        prefs.beginSetTransaction();
        prefs.setKeyValueTransaction(SharedPreferencesDeal.KEY_USERNAME, "driver");
        // Inside the transaction, the read still falls back to the default passed in.
        assertEquals("", prefs.getKeyValue(SharedPreferencesDeal.KEY_USERNAME, ""));
        prefs.endSetTransaction();
        assertEquals("driver", prefs.getKeyValue(SharedPreferencesDeal.KEY_USERNAME, ""));
    }
}
