// Stand-in for AndroidX constraintlayout's Group (served only as an AAR): gives its visibility to the views named in app:constraint_referenced_ids.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Referenced views follow only setVisibility calls made after the group has a parent;
 * ConstraintLayout also applies the group's XML visibility to them at layout.
 */
public class Group extends View {
    private final String[] referencedIds;

    public Group(Context context, AttributeSet attrs) {
        super(context, attrs);
        String ids = attrs == null ? null
                : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "constraint_referenced_ids");
        referencedIds = ids == null ? new String[0] : ids.split(",");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (String name : referencedIds) {
            int id = getResources().getIdentifier(name.trim(), "id", getContext().getPackageName());
            View view = id == 0 ? null : parent.findViewById(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
