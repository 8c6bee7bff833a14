// Stand-in for the design library's navigation view: a frame holding the drawer's rows.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NavigationView extends FrameLayout {

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taps on the open drawer stay in it rather than reaching the screen below.
        setClickable(true);
    }
}
