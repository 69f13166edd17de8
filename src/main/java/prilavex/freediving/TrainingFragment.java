/*
 * Lists five training entries and opens a matching activity when one is tapped. The tapped row's
 * position picks the activity, so the list order and the switch cases must stay aligned.
 */
package prilavex.freediving;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class TrainingFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		return inflater.inflate(R.layout.fragment_training, container, false);
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Positions 0 to 4 here correspond to cases 0 to 4 below; reordering either one changes
		// which activity opens.
		String []itemList =new String[] { getString(R.string.training1), getString(R.string.training2), getString(R.string.training3),
				getString(R.string.co2table), getString(R.string.o2table)};
		// Uses the platform's one-line list item layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, itemList);
		ListView list = (ListView) getView().findViewById(R.id.trainingList);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				switch (position) {
				case 0: startActivity( new Intent(getActivity(), Method1Activity.class));
						break;
				case 1: startActivity( new Intent(getActivity(), Method2Activity.class));
						break;
				case 2: startActivity( new Intent(getActivity(), Method3Activity.class));
						break;
				case 3: startActivity( new Intent(getActivity(), CO2TableActivity.class));
						break;
				case 4: startActivity( new Intent(getActivity(), O2TableActivity.class));
			    	break;
			    // Only the five positions above exist, so this branch does nothing.
			    default:
			    	break;
			    }
			}
		});
	}
}
