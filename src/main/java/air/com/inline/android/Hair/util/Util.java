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
		return Arrays.copyOfRange(Const.Hair.Kind.values(), from, to);
	}

	//--------------------------------------------------------------
	// 精密再計算：抜いた本数からポイント、薬物・アイテムの取得、スロット数を作り直します
	//--------------------------------------------------------------
	public static void recalcSaveData(Context ctx) {
		int ep = 0;
		for (Const.Hair.Kind kind : Const.Hair.Kind.values()) {
			ep += PrefUtil.getInt("ihen" + kind, PREF, ctx) * kind.getEp();
		}
		PrefUtil.setInt(ep, "iexp", PREF, ctx);

		Const.Drug.Kind[] drugKinds = Const.Drug.Kind.values();
		for (int i = 2; i < drugKinds.length; i++) {
			Const.Drug.Kind kind = drugKinds[i];
			PrefUtil.setObject(String.valueOf(StatusDto.isTrialClear(ctx, kind.getTrialKind1(), kind.getTrialNum1(),
					kind.getTrialKind2(), kind.getTrialNum2(), kind.getTrialKind3(), kind.getTrialNum3())),
					"bduf" + kind, "Boolean", PREF, ctx);
		}
		Const.Item.Kind[] itemKinds = Const.Item.Kind.values();
		for (int i = 1; i < itemKinds.length; i++) {
			Const.Item.Kind kind = itemKinds[i];
			PrefUtil.setObject(String.valueOf(StatusDto.isTrialClear(ctx, kind.getTrialKind1(), kind.getTrialNum1(),
					kind.getTrialKind2(), kind.getTrialNum2(), kind.getTrialKind3(), kind.getTrialNum3())),
					"bigf" + kind, "Boolean", PREF, ctx);
		}

		int drugKindNum = 1;
		while (drugKindNum < 3 && StatusDto.isCategoryComplete(ctx, drugKindNum)) {
			drugKindNum++;
		}
		PrefUtil.setInt(drugKindNum, "idkn", PREF, ctx);
	}
}
