/*
 * Serves as a pager page that inflates its own layout and, once the activity is created, makes the
 * page's training button open DeepBreathingActivity.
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

public class Method1Fragment1 extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.method1fragment1, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The lookup waits until onActivityCreated because getView() is only non-null after
        // onCreateView has returned the inflated layout.
        Button trainingButton = (Button)getView().findViewById(R.id.method11training);
        // setOnClickListener replaces any earlier listener, so recreating the view never stacks
        // handlers.
        trainingButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        startActivity(new Intent(getActivity(), DeepBreathingActivity.class));
                    }
                }
        );
    }
}
