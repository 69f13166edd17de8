/*
 * Serves as a pager page that inflates its layout and, after the activity exists, makes its
 * training button launch NinetySecTestActivity for the timed drill.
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

public class Method1Fragment3 extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.method1fragment3, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs in onActivityCreated rather than onCreateView because getView() returns the
        // inflated layout only after onCreateView has finished.
        Button trainingButton = (Button)getView().findViewById(R.id.method13training);
        trainingButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // getActivity() supplies the Context for the Intent that starts the drill
                        // screen.
                        startActivity(new Intent(getActivity(), NinetySecTestActivity.class));
                    }
                }
        );
    }
}
