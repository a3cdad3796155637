// Stand-in for leanback's GuidedStepSupportFragment under its shortened name: each member hands on
// to the real fragment.
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class tb extends GuidedStepSupportFragment {
    /** The fragment's FragmentManager. */
    public FragmentManager r;
    /** The button actions. */
    public List<GuidedAction> h0;
    /** The button list's adapter. */
    public RecyclerView.Adapter e0;

    public static int a(FragmentManager fm, tb step) {
        return add(fm, step);
    }

    public static GuidedStepSupportFragment a(FragmentManager fm) {
        return getCurrentGuidedStepSupportFragment(fm);
    }

    public static int a(FragmentActivity activity, tb step, int id) {
        return addAsRoot(activity, step, id);
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        r = getFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        b(savedInstanceState);
    }

    public void b(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // h0 keeps the list that exists at this point; leanback's setButtonActions later puts in a
        // new list, which h0 then no longer follows.
        h0 = getButtonActions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        e0 = getGuidedButtonActionsStylist().getActionsGridView().getAdapter();
        return view;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return l(savedInstanceState);
    }

    public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance("", "", "", null);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        a((List) actions, savedInstanceState);
    }

    public void a(List<ce> actions, Bundle savedInstanceState) {
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onCreateButtonActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        b((List) actions, savedInstanceState);
    }

    public void b(List<ce> actions, Bundle savedInstanceState) {
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Here and in the four callbacks below, the action is cast to ce, so an action of any
        // other class throws ClassCastException, while leanback takes any GuidedAction.
        d((ce) action);
    }

    public void d(ce action) {
    }

    @Override
    public boolean onSubGuidedActionClicked(GuidedAction action) {
        return g((ce) action);
    }

    public boolean g(ce action) {
        return true;
    }

    @Override
    public long onGuidedActionEditedAndProceed(GuidedAction action) {
        return f((ce) action);
    }

    public long f(ce action) {
        return super.onGuidedActionEditedAndProceed(action);
    }

    @Override
    public void onGuidedActionEditCanceled(GuidedAction action) {
        e((ce) action);
    }

    public void e(ce action) {
        super.onGuidedActionEditCanceled(action);
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        a((ce) action);
    }

    public void a(ce action) {
    }

    @Override
    public int onProvideTheme() {
        return N0();
    }

    public int N0() {
        return super.onProvideTheme();
    }

    public void K0() {
        finishGuidedStepSupportFragments();
    }

    public ce a(long id) {
        return (ce) findActionById(id);
    }

    public int b(long id) {
        return findActionPositionById(id);
    }

    public int c(long id) {
        return findButtonActionPositionById(id);
    }

    public void e(int position) {
        notifyActionChanged(position);
    }

    public View d(int position) {
        return getActionItemView(position);
    }

    public android.content.Context q() {
        return getContext();
    }

    public FragmentActivity j() {
        return getActivity();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent, Bundle options) {
        startActivity(intent, options);
    }
}
