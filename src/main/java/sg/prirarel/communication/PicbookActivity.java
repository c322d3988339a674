/*
 * Shows the image buckets returned by AlbumHelper in a grid and passes the tapped bucket's image
 * list to PicMoreGridActivity. onCreate reads allphoto and initializes the helper before initData
 * runs, and initData must run before findviews because the adapter is built from dataList. When
 * the picker returns RESULT_OK, its "morepath" list is forwarded unchanged as this activity's own
 * result, and the activity then finishes.
 */
package sg.prirarel.communication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sg.prirarel.R;

public class PicbookActivity extends Activity {

	private GridView gridView;
	private ImageBucketAdapter adapter;
	private AlbumHelper helper;
	private List<ImageBucket> dataList;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	/**
	 * Static, so the decoded button image stays reachable from other classes after this activity
	 * is gone.
	 */
	public static Bitmap bimap;
	public Button btn_back;
	public int allphoto = 5;
	public static int PicbookRequestCode = 0x21;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picbook);
		// If the launching Intent carries no extras, this call throws; if the extras lack the
		// "allphoto" key, getInt returns 0 and replaces the default of 5.
		allphoto = this.getIntent().getExtras().getInt("allphoto");
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		initData();
		findviews();
		setListeners();
	}

	private void initData() {
		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.sendpost_btn);
	}

	private void findviews() {
		gridView = (GridView) findViewById(R.id.picbook_gridview);
		adapter = new ImageBucketAdapter(PicbookActivity.this, dataList);
		btn_back = (Button) findViewById(R.id.title_back);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PicbookActivity.this,
						PicMoreGridActivity.class);
				intent.putExtra("allphoto", allphoto);
				// The cast throws at run time unless the bucket's list object is Serializable.
				intent.putExtra(EXTRA_IMAGE_LIST,
						(Serializable) dataList.get(position).imageList);
				startActivityForResult(intent, PicbookRequestCode);
			}

		});

	}

	private void setListeners() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a cancelled result, leaves this activity open with no result
		// set.
		if (requestCode == PicbookRequestCode && resultCode == RESULT_OK) {
			ArrayList<String> morepath = data.getStringArrayListExtra("morepath");
			Intent i = new Intent();
			i.putStringArrayListExtra("morepath", morepath);
			setResult(RESULT_OK, i);
			finish();
		}
	}

}
