/*
 * Handles the login reply: on a 200 answer that carries a session token, it stores the email and
 * token through ContentManager. It then reports to the manager's listener in every case, so that
 * listener must be a LoginListener.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The answer to a login: stores the account and reports to the LoginListener.
 */
public class LoginCallback extends UserManager.Reply {
    public final String email;

    public LoginCallback(UserManager manager, String email) {
        super(manager);
        this.email = email;
    }

    @Override
    void answer(int code, JSONObject json) {
        // A network failure arrives as code 0 with an empty object, so it counts as a failed login
        // too.
        boolean success = code == 200 && json.has("sessionToken");
        if (success)
            manager.contentManager.setAccount(email, json.optString("sessionToken"));
        ((UserManager.LoginListener) manager.listener).onLoggedIn(success ? UserManager.Result.SUCCESS : UserManager.Result.FAIL, success);
    }
}
