/*
 * Provides a static pager page: the method1fragment7 layout is inflated without attaching it,
 * because the fragment manager adds the view itself.
 */
package prilavex.freediving;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Method1Fragment7 extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.method1fragment7, container, false);
    }
}
