/*
 * Moves one view with a finger drag by shifting its layout margins. The constructor records where
 * the touch started and the view's margins at that moment. isMove latches once the finger passes a
 * small dp distance, and setMargin offsets the margins by the finger's travel. checkArrive reports
 * a long enough downward drag, and initMargin or init put the recorded margins back and clear the
 * move state.
 */
package air.com.inline.android.Hair.util;

import android.view.View;
import android.view.ViewGroup;

//--------------------------------------------------------------
// ドラッグ中の毛：マージンで指に付いて動かします
// （左右・上下の反対側のマージンを同じだけ減らすので周りの毛は動きません）
//--------------------------------------------------------------
public class TouchMoveDto {
	//***** 動いたとみなす距離、口に届く距離（dp）
	private static final float MOVE_DP = 5;
	private static final float ARRIVE_DP = 150;

	public View view;
	private final float startX;
	private final float startY;
	private final float density;
	private final int left, top, right, bottom;
	private float nowY;
	private boolean moveFlg = false;

	public TouchMoveDto(View view, float rawX, float rawY) {
		this.view = view;
		this.startX = rawX;
		this.startY = rawY;
		this.nowY = rawY;
		this.density = view.getResources().getDisplayMetrics().density;
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		left = mlp.leftMargin;
		top = mlp.topMargin;
		right = mlp.rightMargin;
		bottom = mlp.bottomMargin;
	}

	public boolean isMove(float x, float y) {
		// Either axis alone is enough: with density 2.0 the finger must pass 10 px from the start.
		if (Math.abs(x - startX) > MOVE_DP * density || Math.abs(y - startY) > MOVE_DP * density) {
			// The flag latches, so bringing the finger back near the start keeps it true until
			// initMargin clears it.
			moveFlg = true;
		}
		return moveFlg;
	}

	public boolean getMoveFlg() {
		return moveFlg;
	}

	public void setMargin(float x, float y) {
		nowY = y;
		setMargins((int) (x - startX), (int) (y - startY));
	}

	// 口まで下ろした
	public boolean checkArrive() {
		// Only downward travel counts and horizontal offset is ignored: with density 3.0 the
		// finger must be at least 450 px below its start.
		return nowY - startY >= ARRIVE_DP * density;
	}

	public void initMargin() {
		nowY = startY;
		moveFlg = false;
		setMargins(0, 0);
	}

	// 食べられた毛を元の場所へ戻します
	public void init() {
		view.clearAnimation();
		initMargin();
	}

	private void setMargins(int dx, int dy) {
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// Offsets always apply to the margins captured in the constructor, so repeated calls never
		// accumulate.
		mlp.setMargins(left + dx, top + dy, right - dx, bottom - dy);
		view.setLayoutParams(mlp);
	}
}
