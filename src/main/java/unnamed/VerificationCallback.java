/*
 * Reports twice to an AccountListener: first SUCCESS for 200, or FAIL for anything else including
 * 0 from a failed connection, then always FINISH, so the listener can close its progress after
 * either outcome.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The answer to a verification mail request: SUCCESS or FAIL, then FINISH.
 */
public class VerificationCallback extends UserManager.Reply {
    public VerificationCallback(UserManager manager) {
        super(manager);
    }

    @Override
    void answer(int code, JSONObject json) {
        UserManager.AccountListener account = (UserManager.AccountListener) manager.listener;
        account.onVerificationEmailSent(code == 200 ? UserManager.Result.SUCCESS : UserManager.Result.FAIL);
        account.onVerificationEmailSent(UserManager.Result.FINISH);
    }
}
