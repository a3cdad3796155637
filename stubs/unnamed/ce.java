// Stand-in for leanback's GuidedAction under its shortened name: the fields are the action's id,
// title, description and edit description, which the library reads and writes through the getters
// and setters below.
package unnamed;

import android.content.Context;

import androidx.leanback.widget.GuidedAction;

import java.util.List;

public class ce extends GuidedAction {
    public long a;
    public CharSequence c;
    public CharSequence d;
    public CharSequence h;

    @Override
    public CharSequence getTitle() {
        return c;
    }

    @Override
    public void setTitle(CharSequence title) {
        c = title;
    }

    @Override
    public CharSequence getDescription() {
        return d;
    }

    @Override
    public void setDescription(CharSequence description) {
        d = description;
    }

    @Override
    public CharSequence getEditDescription() {
        return h;
    }

    @Override
    public void setEditDescription(CharSequence editDescription) {
        h = editDescription;
    }

    /** Sets the flags in mask to values; bit 16 is enabled. */
    public void a(int values, int mask) {
        // Only bit 16, enabled, is applied from mask, and other bits such as checked or info only
        // are ignored, unlike GuidedAction, which keeps every flag bit in mask.
        if ((mask & 16) != 0)
            setEnabled((values & 16) != 0);
    }

    public void a(boolean enabled) {
        setEnabled(enabled);
    }

    /** GuidedAction.BuilderBase. */
    public static class b extends GuidedAction.BuilderBase<b> {
        public long b;
        public CharSequence c;
        public CharSequence e;
        public CharSequence f;
        /** 1 edits the title, 2 the description. */
        public int j;
        public int k;
        public int n;
        public int o;
        public List<ce> p;
        /** 1 checked, 2 multi-line description, 4 has next, 8 info only, 16 enabled. */
        int flags = 16;

        public b(Context context) {
            super(context);
        }

        public b a(long clickAction) {
            clickAction(clickAction);
            return this;
        }

        public b a(boolean editable) {
            j = editable ? 1 : 0;
            return this;
        }

        public b a(int values, int mask) {
            flags = (flags & ~mask) | (values & mask);
            return this;
        }

        public boolean a() {
            return (flags & 1) != 0;
        }

        public b b(boolean enabled) {
            return a(enabled ? 16 : 0, 16);
        }

        public b c(boolean infoOnly) {
            return a(infoOnly ? 8 : 0, 8);
        }

        public b d(boolean multilineDescription) {
            return a(multilineDescription ? 2 : 0, 2);
        }
    }

    /** GuidedAction.Builder. */
    public static class a extends b {
        public a(Context context) {
            super(context);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public ce b() {
            id(b).title(c).description(e).editDescription(f).editable(j == 1).descriptionEditable(j == 2)
                    .subActions((List) p).multilineDescription((flags & 2) != 0).hasNext((flags & 4) != 0)
                    .infoOnly((flags & 8) != 0).enabled((flags & 16) != 0);
            if (k != 0)
                inputType(k);
            if (n != 0)
                descriptionEditInputType(n);
            if (o != 0)
                checkSetId(o);
            if ((flags & 1) != 0)
                checked(true);
            ce action = new ce();
            applyValues(action);
            action.a = b;
            action.c = c;
            action.d = e;
            action.h = f;
            return action;
        }
    }
}
