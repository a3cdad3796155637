/*
 * Any answer from the server counts as the end of the session. Only code 0, meaning no response
 * reached the client, keeps the account and reports FAIL.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The answer to a logout: once the server has ended the session, forgets the account and reports
 * FINISH.
 */
public class LogoutCallback extends UserManager.Reply {
    public LogoutCallback(UserManager manager) {
        super(manager);
    }

    @Override
    void answer(int code, JSONObject json) {
        // A 4xx or 5xx status also clears the account here.
        if (code != 0)
            manager.clearAccount();
        ((UserManager.AccountListener) manager.listener).onLoggedOut(code != 0 ? UserManager.Result.FINISH : UserManager.Result.FAIL);
    }
}
