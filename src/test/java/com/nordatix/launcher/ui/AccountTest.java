/*
 * Robolectric tests of the account steps in HomeSettingActivity, each run against a fresh
 * AccountServer whose URL replaces TvApp.serverUrl. The screen is driven with helpers inherited
 * from Steps, while post talks to the server directly to set up accounts, coins and logins from
 * other clients. Answers arrive on OkHttp threads and are then posted to the main looper, so await
 * polls a condition while idling the looper. clickAndLeave checks what happens when a step is left
 * before its answer comes back.
 */
package com.nordatix.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import com.nordatix.launcher.R;
import com.nordatix.launcher.TvApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.AccountServer;
import unnamed.Utils;
import unnamed.tb;

public class AccountTest extends Steps {
    static final String EMAIL = "ann@example.com";
    AccountServer server;

    @Before
    public void startServer() throws Exception {
        server = new AccountServer(0);
        // serverUrl is replaced for each test, so UserManager.send reaches this test's server.
        TvApp.serverUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Posts body to the server as another client would, and gives the session token it answers. */
    String post(String path, String body, String token) throws Exception {
        // With a null media type, OkHttp sends the body without a Content-Type header.
        Request.Builder request = new Request.Builder().url(server.url() + path).post(RequestBody.create(null, body));
        if (token != null)
            request.header("X-Parse-Session-Token", token);
        try (Response response = Utils.getHttpClient().newCall(request.build()).execute()) {
            // optString gives "" when the answer has no sessionToken, as after a failed login.
            return new JSONObject(response.body().string()).optString("sessionToken");
        }
    }

    String signUp() throws Exception {
        // Signs up EMAIL with the password "secret" and returns its token; the login tests rely on
        // the same password.
        return post("/users", "{\"username\":\"" + EMAIL + "\",\"password\":\"secret\",\"email\":\"" + EMAIL + "\"}", null);
    }

    void logInElsewhere() throws Exception {
        // A login from another client, which the tests expect to end the token the app holds.
        post("/functions/login", "{\"username\":\"" + EMAIL + "\",\"password\":\"secret\"}", null);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, idling each round so that posted answers
        // run; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // count.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens Account, logged in as EMAIL, and waits for the user's details to enable the unverified email's row. */
    void openAccount(String token) throws Exception {
        // Stores the login directly and skips the login step.
        settings.setAccount(EMAIL, token);
        click(5);
        // Polls because the row is enabled in the fetch's answer, which runs later on the main
        // looper.
        await(() -> step().a(2L).isEnabled());
    }

    @Test
    public void loginChecksTheFieldsAndLogsIn() throws Exception {
        // An account must exist so that the reset and the correct-password login succeed.
        signUp();
        click(5);
        click(1);
        // Each type() is validated at once, so the toast is checked without waiting.
        type(1, "ann");
        assertEquals("Invalid email format", ShadowToast.getTextOfLatestToast());
        type(2, "");
        assertEquals("Password is empty", ShadowToast.getTextOfLatestToast());
        // Action 4 stays disabled while the fields are invalid.
        assertFalse(step().a(4L).isEnabled());

        type(1, EMAIL);
        // With the wrong password the reset still succeeds for the known email, but the login
        // fails.
        type(2, "wrong");
        click(3);
        awaitToast("Password reset sent to " + EMAIL);
        click(4);
        awaitToast("Login failed");
        type(2, "secret");
        click(4);
        awaitToast("Logged in");
        // A successful login finishes the activity and leaves EMAIL stored.
        assertTrue(activity.isFinishing());
        assertEquals(EMAIL, settings.getUserEmail());
    }

    @Test
    public void registerChecksTheConfirmationAndSignsUp() throws Exception {
        click(5);
        click(4);
        type(1, EMAIL);
        type(2, "secret");
        // Fields 1 to 3 are the email, the password and the confirmation, and an invalid entry
        // toasts at once.
        type(3, "");
        assertEquals("Confirmation is empty", ShadowToast.getTextOfLatestToast());
        type(3, "secrets");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        assertFalse(step().findButtonActionById(GuidedAction.ACTION_ID_CONTINUE).isEnabled());
        type(3, "secret");
        // Changing the password after the confirmation matched makes them differ again, so
        // Continue sends nothing and no progress fragment is added.
        type(2, "changed");
        clickButton(GuidedAction.ACTION_ID_CONTINUE);
        assertFalse(((HomeSettingActivity.LoginCreateStep) step()).progressDialog.isAdded());
        type(2, "secret");
        clickButton(GuidedAction.ACTION_ID_CONTINUE);
        // RegisterCallback reports to no listener, so the test waits on the stored account
        // instead.
        await(() -> EMAIL.equals(settings.getUserEmail()) && !settings.getSessionToken().isEmpty());
    }

    @Test
    public void accountShowsTheMembershipSendsTheMailAndLogsOut() throws Exception {
        String token = signUp();
        // 500 coins minus 300 for the monthly plan leaves the 200 that action 7 shows.
        server.addCoins(EMAIL, 500);
        post("/functions/redeem", "{\"sku\":\"Monthly\",\"coin\":300,\"type\":0}", token);
        openAccount(token);
        // While the standalone flag is set, Account has no action 3; clearing the flag and
        // reopening shows it.
        assertNull(step().a(3L));
        done();
        TvApp.isStandalone = false;
        openAccount(token);
        assertEquals("Membership: Monthly", step().a(0L).d);
        // fetchUserInfo rounds partial days up, so the time that has passed since the redeem does
        // not show as 29.
        assertEquals("30 days", step().a(3L).c);
        assertEquals("200", step().a(7L).c);

        // Action 8 opens the store's subscription page for the sku of the plan held.
        click(8);
        assertEquals("https://play.google.com/store/account/subscriptions?sku=member_monthly&package=com.nordatix.launcher",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        click(2);
        awaitToast("Verification email sent to " + EMAIL);
        // Logout finishes the activity, and the stored email falls back to the empty default.
        click(6);
        awaitToast("Logged out");
        assertTrue(activity.isFinishing());
        assertEquals("", settings.getUserEmail());
        List<String> sent = leave();
        // After the logout, both reload broadcasts must be among the actions that leave() returns.
        assertTrue(sent.contains("android.intent.action.RELOADADS") && sent.contains("android.intent.action.RELOADAPP"));
    }

    @Test
    public void anotherLoginEndsTheSession() throws Exception {
        settings.setAccount(EMAIL, signUp());
        // The login from elsewhere ends this token, so opening Account gets the server's
        // INVALID_SESSION answer, toasts and finishes.
        logInElsewhere();
        click(5);
        awaitToast("Your account was logged in on another device");
        assertTrue(activity.isFinishing());
    }

    /** Opens Redeem with 400 coins: Account shows the coins enabled once it has fetched them. */
    void openRedeem() throws Exception {
        // 400 coins cover the monthly plan at 300 but not the plan on action 2.
        String token = signUp();
        server.addCoins(EMAIL, 400);
        openAccount(token);
        done();
        openAccount(token);
        // Action 7 is the coins row, which leads to Redeem.
        click(7);
    }

    /** Clicks id, then the open step's last action before the server's answer is handled, then lets the answer in. */
    void clickAndLeave(long id) throws Exception {
        // Clicks through the focused row's view, as a user would, rather than calling the step's
        // handler.
        focusAt(step().findActionPositionById(id)).performClick();
        // Runs the pending fragment transaction so that the lookup below sees any step the click
        // added.
        activity.getSupportFragmentManager().executePendingTransactions();
        tb step = (tb) GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
        // The step's last action is clicked while the request is still in flight.
        step.onGuidedActionClicked(step.getActions().get(step.getActions().size() - 1));
        // Waits until the shared client has no running call, then idles so that the late answer
        // reaches whichever step is now open.
        await(() -> Utils.getHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
    }

    @Test
    public void leavingBeforeTheServerAnswersIgnoresTheAnswer() throws Exception {
        openRedeem();
        // Leaving Redeem before its answer comes back returns to Account, and the late answer must
        // not move the screen on.
        clickAndLeave(1);
        assertTrue(step() instanceof HomeSettingActivity.AccountStep);
        done();
        clickAndLeave(5);
        assertTrue(step() instanceof HomeSettingActivity.SettingsStep);
        // Logs out so that Account offers the login step.
        settings.setAccount(null, null);
        click(5);
        click(1);
        type(1, EMAIL);
        type(2, "secret");
        clickAndLeave(4);
        assertTrue(step() instanceof HomeSettingActivity.AccountStep);
    }

    @Test
    public void redeemTradesCoinsForAPlan() throws Exception {
        openRedeem();
        assertTrue(step().a(1L).isEnabled());
        assertFalse(step().a(2L).isEnabled());
        click(1);
        // Redeeming the monthly plan leaves 400 - 300 = 100 coins and updates TvApp.
        awaitToast("Redeemed");
        assertTrue(activity.isFinishing());
        assertEquals("Monthly", TvApp.subscriptionName);
        assertEquals(100, TvApp.coins);
    }

    @Test
    public void redeemRefusedByTheServerToastsFailure() throws Exception {
        openRedeem();
        // The login from elsewhere ends the token, so the server refuses the redeem.
        logInElsewhere();
        click(1);
        awaitToast("Redeem failed");
    }

    @Test
    public void subscriptionListOpensThePickedPlan() throws Exception {
        openAccount(signUp());
        // Action 5 of Account lists the plans from subscription.json, followed by Cancel.
        click(5);
        assertEquals(Arrays.asList("Monthly membership", "Yearly membership", "Cancel"), titles());
        click(2);
        Intent plan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The Intent carries the picked sku and the list of all skus.
        assertEquals("member_yearly", plan.getStringExtra("sku"));
        assertTrue(plan.getStringExtra("skus").contains("member_monthly"));
        // SubscribeActivity is built from the same Intent to check that it shows those extras.
        SubscribeActivity page = Robolectric.buildActivity(SubscribeActivity.class, plan).setup().get();
        assertEquals("Yearly", ((TextView) page.findViewById(R.id.subscribe_name)).getText().toString());
        assertEquals("Yearly membership", ((TextView) page.findViewById(R.id.subscribe_desc)).getText().toString());
        assertEquals(plan.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.subscribe_page)).getLastLoadedUrl());
        // Leaving the plan list returns to Account.
        done();
        assertTrue(step() instanceof HomeSettingActivity.AccountStep);
    }
}
