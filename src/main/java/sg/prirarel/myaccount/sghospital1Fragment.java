package sg.prirarel.myaccount;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sg.prirarel.R;

/**
 * Page 1 of the hospital pages: text only, all of it in fragment_sghospital1.
 */
public class sghospital1Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sghospital1, container, false);
	}
}
