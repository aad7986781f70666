/*
 * Robolectric tests for the login screen against a local ConferenceServer, which is started before
 * each test and stopped after it. submit enters a login name and UID and presses the login button.
 * The request completes asynchronously, so tests use TestSupport.idleUntil to wait for a visible
 * outcome: the activity finishing, or a snackbar appearing. A successful login leaves a token and
 * user stored through Utils, while a wrong UID or the guest button leaves the token null.
 */
package com.selnerex.aprce;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnerex.aprce.activity.LoginActivity;
import com.selnerex.aprce.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ConferenceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ConferenceServer server;
    /**
     * The controller is kept so a test can recreate the activity. activity must then be reassigned
     * to the new instance.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(null);
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * When the details layout is not visible, one extra click is made first to open it, and only
     * the second click submits. The visibility check runs on every call because a recreated
     * activity may come back in either state.
     */
    private void submit(String login, String uid) {
        View loginButton = activity.findViewById(R.id.button_login);
        if (activity.findViewById(R.id.layout_login_details).getVisibility() != View.VISIBLE) {
            loginButton.performClick();
        }
        ((EditText) activity.findViewById(R.id.edittext_login_username)).setText(login);
        ((EditText) activity.findViewById(R.id.edittext_login_password)).setText(uid);
        loginButton.performClick();
    }

    /**
     * Returns null until a snackbar is showing, so it can double as a wait condition.
     */
    private String snackbarText() {
        View text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    @Test
    public void logsInAndOpensMain() throws Exception {
        submit("alice", "K7Q2-1001");
        TestSupport.idleUntil(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Utils.getUserToken());
        // The first name comes from the server's login response.
        assertEquals("Alice", Utils.getLoginUser().getFirstName());
    }

    @Test
    public void rotatingDuringLoginLeavesNoDialogAndLoginWorksAgain() throws Exception {
        submit("alice", "K7Q2-1001");
        // Recreating while the first request is still in flight mimics a rotation. The new
        // instance must not inherit anything from the interrupted attempt.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));

        submit("alice", "K7Q2-1001");
        TestSupport.idleUntil(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second poll returns null, so only one MainActivity start is recorded across both
        // attempts.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongUidShowsServerMessage() throws Exception {
        submit("alice", "nope");
        TestSupport.idleUntil(() -> snackbarText() != null);

        // The snackbar shows the server's message as received, and no token is saved.
        assertEquals("The login name or UID is incorrect.", snackbarText());
        assertNull(Utils.getUserToken());
    }

    @Test
    public void guestEntersWithoutToken() {
        // The guest path starts MainActivity synchronously, so no waiting is needed, and no token
        // is stored.
        activity.findViewById(R.id.button_login_guest).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(Utils.getUserToken());
    }
}
