/*
 * Shared helpers for the game: the save folder path on external storage, digit images drawn into a
 * row of ImageViews, slices of the hair kind list, and a recalculation. The recalculation rebuilds
 * points, owned flags and the slot count in one preference file from the stored per-kind counts.
 */
package air.com.inline.android.Hair.util;

import air.com.inline.android.Hair.R;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jp.tu.fw.util.PrefUtil;

//--------------------------------------------------------------
// 共通処理
//--------------------------------------------------------------
public class Util {
	private static final String PREF = "pref_bald_paradise_for_saitou_status";
	private static final int[] NUMBER_IMAGE = {R.drawable.no0, R.drawable.no1, R.drawable.no2, R.drawable.no3,
			R.drawable.no4, R.drawable.no5, R.drawable.no6, R.drawable.no7, R.drawable.no8, R.drawable.no9};

	// setting.txt、image.pngのフォルダ（外部ストレージ）
	public static String getDirPath() {
		return new File(Environment.getExternalStorageDirectory(), "air.com.inline.android.Hair").getPath();
	}

	//--------------------------------------------------------------
	// 数字画像をセット（viewsは1の位から）、zeroFill=falseなら上の位の0は空白
	//--------------------------------------------------------------
	public static void setNumberImg(int num, List<ImageView> views, boolean zeroFill) {
		int rest = num;
		for (int i = 0; i < views.size(); i++) {
			// The ones place is always drawn, so 0 shows as a single digit. With zeroFill false,
			// 40 over three views draws 0, then 4, then a blank. Digits beyond the number of views
			// are dropped.
			if (i == 0 || rest > 0 || zeroFill) {
				views.get(i).setImageResource(NUMBER_IMAGE[rest % 10]);
			} else {
				views.get(i).setImageResource(R.drawable.toumei);
			}
			rest /= 10;
		}
	}

	// ヘアースタイル（順番from～to-1）
	public static Const.Hair.Kind[] getHairKindArray(int from, int to) {
		// from is inclusive and to exclusive, so (0, 3) gives the first three kinds.
		return Arrays.copyOfRange(Const.Hair.Kind.values(), from, to);
	}

	//--------------------------------------------------------------
	// 精密再計算：抜いた本数からポイント、薬物・アイテムの取得、スロット数を作り直します
	//--------------------------------------------------------------
	public static void recalcSaveData(Context ctx) {
		int ep = 0;
		for (Const.Hair.Kind kind : Const.Hair.Kind.values()) {
			// Points are the sum over every kind of its stored count times its EP. A kind with no
			// stored count reads 0 and adds nothing.
			ep += PrefUtil.getInt("ihen" + kind, PREF, ctx) * kind.getEp();
		}
		PrefUtil.setInt(ep, "iexp", PREF, ctx);

		// Drug flags start at index 2 and item flags at index 1, so the entries before those
		// indexes keep whatever is already stored.
		setOwned(ctx, Const.Drug.Kind.values(), 2, "bduf");
		setOwned(ctx, Const.Item.Kind.values(), 1, "bigf");

		int drugKindNum = 1;
		// Counts leading complete categories, capped at 3. If categories 1 and 2 are complete the
		// stored value is 3, and if 1 is not it stays 1.
		while (drugKindNum < 3 && StatusDto.isCategoryComplete(ctx, drugKindNum)) {
			drugKindNum++;
		}
		PrefUtil.setInt(drugKindNum, "idkn", PREF, ctx);
	}

	// from番目からの取得フラグ（key+名前）をノルマを満たしたかにします
	private static void setOwned(Context ctx, Const.Trial[] kinds, int from, String key) {
		for (int i = from; i < kinds.length; i++) {
			// The result goes through its text form so that setObject stores it as a real Boolean.
			PrefUtil.setObject(String.valueOf(StatusDto.isTrialClear(ctx, kinds[i])), key + kinds[i], "Boolean", PREF, ctx);
		}
	}
}
