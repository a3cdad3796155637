/*
 * Stores the email and token only for a 201 answer that carries a sessionToken. It reports to no
 * listener, so callers learn the outcome only from the stored account.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The answer to a sign-up: stores the new account.
 */
public class RegisterCallback extends UserManager.Reply {
    public final String email;

    public RegisterCallback(UserManager manager, String email) {
        super(manager);
        this.email = email;
    }

    @Override
    void answer(int code, JSONObject json) {
        if (code == 201 && json.has("sessionToken"))
            manager.contentManager.setAccount(email, json.optString("sessionToken"));
    }
}
