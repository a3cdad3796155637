/*
 * Turns the reset request's status into SUCCESS for 200 and FAIL for anything else, and reports
 * once to a LoginListener. No FINISH follows, unlike the verification reply.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The answer to a password reset request.
 */
public class PasswordResetCallback extends UserManager.Reply {
    public PasswordResetCallback(UserManager manager) {
        super(manager);
    }

    @Override
    void answer(int code, JSONObject json) {
        ((UserManager.LoginListener) manager.listener).onPasswordResetSent(code == 200 ? UserManager.Result.SUCCESS : UserManager.Result.FAIL);
    }
}
