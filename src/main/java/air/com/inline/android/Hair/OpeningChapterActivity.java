/*
 * Opening screen: a tap on the layout always finishes it with RESULT_OK, and when a stored boolean
 * is not yet set, the tap first sets it and starts MainActivity.
 */
package air.com.inline.android.Hair;

import android.os.Bundle;
import android.view.View;

import jp.tu.fw.util.PrefUtil;

//--------------------------------------------------------------
// オープニング（章）画面：タップで進みます
// 初回はオープニング済みを保存してゲームへ、以降はゲームへ戻るだけ
//--------------------------------------------------------------
public class OpeningChapterActivity extends BaseActivity {

	@Override
	protected void execCreate(Bundle savedInstanceState) {
		findViewById(R.id.lnrOpening).setOnClickListener(this);
	}

	@Override
	protected void execClick(View v) {
		if (!PrefUtil.getBoolean("", "pref_bald_paradise_for_saitou_status", this)) {
			PrefUtil.setObject("true", "", "Boolean", "pref_bald_paradise_for_saitou_status", this);
			// MainActivity is opened before closeActivity runs, so the new screen is already
			// started when this one finishes.
			openChildActivity(MainActivity.class, null);
		}
		closeActivity(RESULT_OK, false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.opening;
	}
}
