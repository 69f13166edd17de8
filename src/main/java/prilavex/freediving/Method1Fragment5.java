/*
 * Provides a static pager page: onCreateView inflates the method1fragment5 layout with
 * attachToRoot false, leaving the container insertion to the fragment manager.
 */
package prilavex.freediving;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Method1Fragment5 extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.method1fragment5, container, false);
    }
}
