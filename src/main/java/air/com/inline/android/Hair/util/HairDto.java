/*
 * Tracks one hair spot: its style, a growth value capped at 900 and a dropped flag, and derives a
 * display stage from 0 to 3 from them. StatusDto advances growth with grow. draw repaints the
 * ImageView only after changeFlag has been raised by a stage change, a drop or an explicit
 * request. The static helpers map view ids and stored names back to constants.
 */
package air.com.inline.android.Hair.util;

import air.com.inline.android.Hair.R;

import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

//--------------------------------------------------------------
// 毛1本（画面の毛1か所）の状態
// 段階 0:なし 1:短い毛 2:長い毛 3:生えきった（スタイルの画像）
//--------------------------------------------------------------
public class HairDto {
	//***** 段階2、3になる成長値（レベル1で1秒10）
	private static final int GROWTH_SECOND = 300;
	/**
	 * Stage 2 starts at 300 and stage 3 at 900, so at level 1 (10 per second) a hair is long after
	 * 30 s and fully grown after 90 s.
	 */
	private static final int GROWTH_THIRD = 900;

	//***** 画面の毛のImageView
	private static final List<Integer> HAIR_ID_LIST = Arrays.asList(
			R.id.imgHair1, R.id.imgHair2, R.id.imgHair3, R.id.imgHair4, R.id.imgHair5, R.id.imgHair6,
			R.id.imgHair7, R.id.imgHair8, R.id.imgHair9, R.id.imgHair10, R.id.imgHair11, R.id.imgHair12);

	private Const.Hair.Kind hairKind = Const.Hair.Kind.nothing;
	private int growth = 0;
	private boolean drop = false;		// 抜けた・抜かれた
	/**
	 * Starts true so the first draw always paints, including for a hair restored from storage.
	 */
	private boolean changeFlag = true;	// 描き直しが必要

	public HairDto() {
	}

	HairDto(Const.Hair.Kind hairKind, int growth) {
		this.hairKind = hairKind;
		this.growth = growth;
	}

	public static List<Integer> getHairIdList() {
		return HAIR_ID_LIST;
	}

	public static Const.Item.Kind getItemKind(String name) {
		return getKind(Const.Item.Kind.values(), name);
	}

	public static Const.Drug.Kind getDrugKind(String name) {
		return getKind(Const.Drug.Kind.values(), name);
	}

	// 名前の種類、null・不明なら先頭（nothing）
	static <T extends Enum<T>> T getKind(T[] kinds, String name) {
		for (T kind : kinds) {
			// equals never matches a null name, so null falls through to the first constant just
			// like an unknown name; callers rely on each enum listing nothing first.
			if (kind.toString().equals(name)) return kind;
		}
		return kinds[0];
	}

	public Const.Hair.Kind getHairKind() {
		return hairKind;
	}

	int getGrowth() {
		return growth;
	}

	//--------------------------------------------------------------
	// point秒分成長（レベルが上がるほど速い）
	//--------------------------------------------------------------
	public void grow(int level, long point) {
		if (isEmpty() || point <= 0) return;
		int stage = getStage();
		// Each second adds level+9, so at level 11 a hair gains 20 per second and reaches 900 in
		// 45 s; the long sum is clamped to 900 before the int cast.
		growth = (int) Math.min(GROWTH_THIRD, growth + point * (level + 9));
		// Only a stage change raises the flag, so growth within a stage causes no repaint.
		if (stage != getStage()) changeFlag = true;
	}

	//--------------------------------------------------------------
	// 変化があった時だけ描き直します
	//--------------------------------------------------------------
	public void draw(ImageView view) {
		if (!changeFlag) return;
		changeFlag = false;
		switch (getStage()) {
		case 1:
			view.setImageResource(R.drawable.hair1);
			break;
		case 2:
			view.setImageResource(R.drawable.hair2);
			break;
		case 3:
			view.setImageResource(hairKind.getImage3());
			break;
		default:
			view.setImageDrawable(null);
			break;
		}
	}

	public boolean isStatusThird() {
		return getStage() == 3;
	}

	public boolean isDrop() {
		return drop;
	}

	void drop() {
		drop = true;
		changeFlag = true;
	}

	void setChangeFlag() {
		changeFlag = true;
	}

	// 毛がない（空き、抜けた）
	boolean isEmpty() {
		return drop || Const.Hair.Kind.nothing.equals(hairKind);
	}

	private int getStage() {
		if (isEmpty()) return 0;
		if (growth < GROWTH_SECOND) return 1;
		if (growth < GROWTH_THIRD) return 2;
		return 3;
	}
}
