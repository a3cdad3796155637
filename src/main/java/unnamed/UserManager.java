/*
 * Sends account requests to TvApp.serverUrl through the shared OkHttp client and turns each answer
 * into calls on one listener. Every request goes through send, which adds the JSON content type
 * and the stored session token. Each answer arrives as a Reply: OkHttp calls back on a background
 * thread, and Reply posts to a main-looper Handler before it calls answer. The listener is cast to
 * the interface each operation needs, so the caller must pass one that implements it. Successful
 * logins and fetches write to ContentManager and to the TvApp statics.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nordatix.launcher.TvApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The user's account on the server at TvApp.serverUrl. Every answer reaches the listener on the
 * main thread.
 */
public class UserManager {
    /** The steps switch on these ordinals. */
    public enum Result { SUCCESS, FAIL, FINISH }

    /**
     * Marker type: each operation casts it to the sub-interface that it reports through.
     */
    public interface Listener {
    }

    /**
     * Each of these callbacks is followed by a FINISH after SUCCESS or FAIL, and the boolean flags
     * carry the extra results.
     */
    public interface SessionListener extends Listener {
        void onSessionValidated(Result operation, boolean result);

        void onUserInfoFetched(Result operation, boolean result, int remain, boolean active);
    }

    public interface AccountListener extends SessionListener {
        void onLoggedOut(Result operation);

        void onVerificationEmailSent(Result operation);
    }

    public interface LoginListener extends SessionListener {
        void onLoggedIn(Result operation, boolean result);

        void onPasswordResetSent(Result operation);
    }

    public interface RegisterListener extends Listener {
    }

    public interface RedeemListener extends SessionListener {
        void onRedeemed(Result operation);
    }

    /** The server's error code for a session that has ended, as when another login took it. */
    public static final int INVALID_SESSION = 209;

    public ContentManager contentManager;
    public final Listener listener;
    /**
     * The handler is bound to the main looper, so answers run on the UI thread whichever thread
     * OkHttp calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UserManager(Context context, Listener listener) {
        // Creating the ContentManager also connects CategoryStore to the preferences.
        this.contentManager = new ContentManager(context);
        this.listener = listener;
    }

    /** A request with the headers every call needs. */
    public lt0 createRequest() {
        lt0 request = new lt0();
        request.c.add(new nu0("Content-Type", "application/json"));
        return request;
    }

    /** Sends body (null: none) to path with the stored session token. */
    private void send(String path, String body, Callback callback) {
        lt0 request = createRequest();
        // The header is sent even when logged out, with the empty token.
        request.c.add(new nu0("X-Parse-Session-Token", contentManager.getSessionToken()));
        request.g = body;
        ht0.a call = new ht0.a();
        call.a = request;
        // serverUrl is read for each request, so changing it, as the tests do, affects the next
        // call.
        call.e.g = TvApp.serverUrl + path;
        call.b = 1;
        call.a(1);
        // Uses the one shared client from Utils, so all requests share its connection pool and
        // dispatcher.
        call.e.h = Utils.getHttpClient();
        call.c = callback;
        call.a();
    }

    /** Reports SUCCESS or FAIL (its flag set when another login took the session), then FINISH. */
    public void validateSession() {
        SessionListener session = (SessionListener) listener;
        send("/sessions/me", null, new Reply(this) {
            @Override
            void answer(int code, JSONObject json) {
                // Any status other than 200, including 0 from a network failure, is FAIL. Its flag
                // is true only when the body's code is 209.
                if (code == 200)
                    session.onSessionValidated(Result.SUCCESS, true);
                else
                    session.onSessionValidated(Result.FAIL, json.optInt("code") == INVALID_SESSION);
                // FINISH always follows with false, so the listener can end its progress whatever
                // the outcome.
                session.onSessionValidated(Result.FINISH, false);
            }
        });
    }

    /**
     * Sets the coins and the plan in TvApp and reports whether the email is verified, then FINISH.
     */
    public void fetchUserInfo() {
        SessionListener session = (SessionListener) listener;
        send("/users/me", null, new Reply(this) {
            @Override
            void answer(int code, JSONObject json) {
                if (code == 200) {
                    TvApp.coins = json.optInt("coins");
                    TvApp.subscriptionName = json.optString("subscriptionName");
                    TvApp.subscriptionId = json.optString("subscriptionId");
                    // expiresAt is in milliseconds since the epoch, and a missing value gives 0,
                    // which makes the remainder negative.
                    long left = json.optLong("expiresAt") - System.currentTimeMillis();
                    // Partial days round up: 36 hours left (129600000 ms) gives ceil(1.5) = 2. An
                    // expired or missing date gives 0.
                    TvApp.remainingDays = left > 0 ? (int) Math.ceil(left / 86400000.0) : 0;
                    // The last flag is false on success and is set only on failure, when the
                    // session has ended.
                    session.onUserInfoFetched(Result.SUCCESS, json.optBoolean("emailVerified"), TvApp.remainingDays, false);
                }
                else
                    session.onUserInfoFetched(Result.FAIL, false, 0, json.optInt("code") == INVALID_SESSION);
                session.onUserInfoFetched(Result.FINISH, false, 0, false);
            }
        });
    }

    /** Trades coins for a plan: type 0 monthly, 1 yearly. */
    public void redeem(String sku, int coin, int type) {
        JSONObject body = new JSONObject();
        try {
            body.put("sku", sku).put("coin", coin).put("type", type);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send("/functions/redeem", body.toString(), new Reply(this) {
            @Override
            void answer(int code, JSONObject json) {
                ((RedeemListener) listener).onRedeemed(code == 200 ? Result.SUCCESS : Result.FAIL);
            }
        });
    }

    /** Forgets the account here and in TvApp. */
    void clearAccount() {
        // Clears the stored login first, then the coins and plan held in memory.
        contentManager.setAccount(null, null);
        TvApp.clearAccount();
    }

    /**
     * Reads the server's answer and hands it to answer() on the main thread: code 0 when there
     * was none, json {} when its body is not JSON.
     */
    abstract static class Reply implements Callback {
        /**
         * Through the manager, answer reaches the listener, ContentManager and the main-thread
         * handler.
         */
        final UserManager manager;

        Reply(UserManager manager) {
            this.manager = manager;
        }

        abstract void answer(int code, JSONObject json);

        @Override
        public void onFailure(Call call, IOException e) {
            // With no response at all, answer gets code 0 and an empty object, and every reply
            // here treats that as not a success.
            manager.handler.post(() -> answer(0, new JSONObject()));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The status and body are read on OkHttp's thread. Reading the body consumes it, so
            // the string is captured before posting.
            int code = response.code();
            String body = response.body().string();
            manager.handler.post(() -> {
                JSONObject json;
                // Parsing happens on the main thread. An empty or non-JSON body becomes an empty
                // object, so answer never receives null.
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    json = new JSONObject();
                }
                // The posted lambda keeps the captured code and body, and answer runs after any
                // work already queued on the main thread.
                answer(code, json);
            });
        }
    }
}
