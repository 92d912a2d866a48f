/*
 * Preview screen that decodes image.png from the directory given by Util.getDirPath into the
 * preview ImageView, and closes with RESULT_OK when the back button is tapped.
 */
package air.com.inline.android.Hair;

import air.com.inline.android.Hair.util.Util;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

//--------------------------------------------------------------
// 撮影画像（image.png）のプレビュー画面
//--------------------------------------------------------------
public class CameraPreviewActivity extends BaseActivity {

	@Override
	protected void execCreate(Bundle savedInstanceState) {
		((ImageView) findViewById(R.id.imgPreview)).setImageBitmap(
				BitmapFactory.decodeFile(new File(Util.getDirPath(), "image.png").getPath()));
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	@Override
	protected void execClick(View v) {
		// Only the back button has this activity as its listener, so any click that reaches here
		// closes the screen.
		closeActivity(RESULT_OK, false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.camera_preview;
	}
}
