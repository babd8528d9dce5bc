/*
 * Checks Auth's session-id storage in a Robolectric context. isLogin needs both the GZ and the GDR
 * session id, and is false for a null context. A null GDR id is ignored, while a null MB id clears
 * the stored one. removeGZSessionID signs out and drops the GZ id too.
 */
package com.calvoto.gzauthlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void isLoginNeedsBothSessionIdsAndEndsWithRemoval() {
        assertFalse(Auth.isLogin(null));
        assertFalse(Auth.isLogin(context));

        Auth.setGZSessionIDGZ(context, "gz-1");
        assertFalse(Auth.isLogin(context));
        Auth.setGZSessionID(context, "gdr-1");
        assertTrue(Auth.isLogin(context));

        // A null id keeps the stored one.
        Auth.setGZSessionID(context, null);
        assertEquals("gdr-1", Auth.getGZSessionID(context));
        assertEquals("gz-1", Auth.getGZSessionIDGZ(context));

        Auth.setMBSessionID(context, "mb-1");
        assertEquals("mb-1", Auth.getMBSessionID(context));
        // Unlike the GDR id, the MB id is cleared by null.
        Auth.setMBSessionID(context, null);
        assertNull(Auth.getMBSessionID(context));

        // One removal clears both the GDR and the GZ ids.
        Auth.removeGZSessionID(context);
        assertFalse(Auth.isLogin(context));
        assertNull(Auth.getGZSessionIDGZ(context));
    }
}
