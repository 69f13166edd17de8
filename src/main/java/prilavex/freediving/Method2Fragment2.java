/*
 * Provides a static pager page whose layout, method2fragment2, is inflated without attaching so
 * the fragment manager can insert it.
 */
package prilavex.freediving;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Method2Fragment2 extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.method2fragment2, container, false);
    }
}
