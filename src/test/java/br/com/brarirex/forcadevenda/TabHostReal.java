package br.com.brarirex.forcadevenda;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list and adds no tab views, while the main
 * screen looks its tab views up. These shadows replace it and let the real TabHost run.
 */
@Implements(TabHost.class)
public class TabHostReal extends ShadowViewGroup {

    /** The tab specs, likewise real. */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecReal {
    }
}
