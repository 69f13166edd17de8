/*
 * Serves as a pager page that inflates its layout and, once the activity is created, makes its
 * training button launch OneHundredFiftySecTestActivity.
 */
package prilavex.freediving;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class Method1Fragment4 extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.method1fragment4, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is the view returned by onCreateView, which is why the button lookup happens
        // here and not earlier.
        Button trainingButton = (Button)getView().findViewById(R.id.method14training);
        trainingButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The hosting activity is used as the Context for the Intent that opens
                        // the drill screen.
                        startActivity(new Intent(getActivity(), OneHundredFiftySecTestActivity.class));
                    }
                }
        );
    }
}
