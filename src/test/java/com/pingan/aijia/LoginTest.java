/*
 * Logs in through the login screen with a phone number, then checks that the number and a
 * non-empty token are stored and that the main screen opens next.
 */
package com.pingan.aijia;

import android.content.Intent;

import com.pingan.aijia.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void logsInWithTheCodeSentToThePhone() {
        Intent next = TestApp.login("13800138000");
        assertEquals("13800138000", PreferenceHelper.get("PHONE_NUMBER"));
        assertFalse(PreferenceHelper.get("TOKEN").isEmpty());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
