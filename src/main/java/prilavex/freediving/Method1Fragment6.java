/*
 * Provides a static pager page whose onCreateView inflates method1fragment6 unattached, so the
 * fragment manager inserts the returned view into the container.
 */
package prilavex.freediving;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Method1Fragment6 extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.method1fragment6, container, false);
    }
}
