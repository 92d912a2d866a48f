/*
 * Holds the whole game state in memory, restored from one preference file on construction and
 * written back key by key as it changes. Twelve hair spots keyed by view id grow, appear and fall
 * according to elapsed seconds, the active drugs and the time of day. Plucking adds per-style
 * counts and points that drive levels, unlocks and drug slots. Timestamps for the last shampoo,
 * last save and last redraw decide cleanliness, the 22-2 speedup window and the 6-8 auto-shampoo
 * window.
 */
package air.com.inline.android.Hair.util;

import air.com.inline.android.Hair.R;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.tu.fw.util.PrefUtil;

//--------------------------------------------------------------
// ゲームの状態：保存データから復元（初回は初期化）し、毛・時間・成長を扱います
//--------------------------------------------------------------
public class StatusDto {
	private static final String PREF = "pref_bald_paradise_for_saitou_status";
	//***** シャンプー後きれいな時間、シャンプーしすぎの時間
	private static final long FINE_TERM = 21 * 60 * 1000L;
	private static final long SURPLUS_TERM = 5 * 60 * 1000L;
	//***** 生える確率、ハゲる確率（1秒あたり1/n）
	private static final int BORN_RATE = 30;
	private static final int LOST_RATE = 300;
	//***** イベント毎に開くスタイルの終わり（Const.Event.Kindの順）
	private static final int[] EVENT_HAIR_END = {100, 125, 146};

	private final Random rand;
	private final Map<Integer, HairDto> hairMap = new LinkedHashMap<Integer, HairDto>();
	private Calendar lastOperateDate;
	private Calendar lastDrawDate;
	private Calendar lastShampooDate;
	private int ep;
	private int sumCnt;
	private int drugKindNum;	// 薬物のスロット数
	private final Const.Drug.Kind[] drugKinds = new Const.Drug.Kind[3];
	private final Const.Item.Kind glassesKind;
	private final Const.Item.Kind backgroundKind;
	private Const.Event.Kind eventKind;
	private final int[] tutorialFlag = new int[8];
	private int speedupImageCnt = 0;

	public StatusDto(Context ctx, Random rand) {
		this.rand = rand;
		Calendar now = Calendar.getInstance();
		now.set(Calendar.MILLISECOND, 0);

		drugKindNum = PrefUtil.getInt("idkn", PREF, ctx);
		if (drugKindNum == 0) {
			//***** 初回：スロット1、drug1を取得して使用、シャンプー直後
			drugKindNum = 1;
			PrefUtil.setInt(1, "idkn", PREF, ctx);
			PrefUtil.setObject("true", "bduf" + Const.Drug.Kind.drug1, "Boolean", PREF, ctx);
			PrefUtil.setString(Const.Drug.Kind.drug1.toString(), "sudk1", PREF, ctx);
			// This save runs before the getDate reads below, so the first-launch shampoo date is
			// read back from storage.
			saveLastShampooDate(ctx, now);
		}
		for (int i = 0; i < 3; i++) {
			drugKinds[i] = HairDto.getDrugKind(PrefUtil.getString("sudk" + (i + 1), PREF, ctx));
		}
		lastShampooDate = getDate("slsd", now, ctx);
		lastOperateDate = getDate("slod", now, ctx);
		lastDrawDate = lastOperateDate;
		ep = PrefUtil.getInt("iexp", PREF, ctx);
		glassesKind = HairDto.getItemKind(PrefUtil.getString("isgi", PREF, ctx));
		backgroundKind = HairDto.getItemKind(PrefUtil.getString("isbi", PREF, ctx));
		eventKind = HairDto.getKind(Const.Event.Kind.values(), PrefUtil.getString("seid", PREF, ctx));
		// The loop starts at 1, so tutorialFlag[0] is never loaded and stays 0.
		for (int i = 1; i < tutorialFlag.length; i++) {
			tutorialFlag[i] = PrefUtil.getInt("itut" + i, PREF, ctx);
		}

		//***** 毛「スタイル:成長値」をカンマ区切りで保存
		String hairs = PrefUtil.getString("shai", PREF, ctx);
		// Entry i belongs to the i-th view id: a missing entry leaves a fresh empty hair, an entry
		// such as kind12:450 restores that style at growth 450, and a malformed entry makes
		// valueOf or parseInt throw.
		String[] hairArray = (hairs == null) ? new String[0] : hairs.split(",");
		List<Integer> idList = HairDto.getHairIdList();
		for (int i = 0; i < idList.size(); i++) {
			HairDto hairDto = new HairDto();
			if (i < hairArray.length) {
				String[] hair = hairArray[i].split(":");
				hairDto = new HairDto(Const.Hair.Kind.valueOf(hair[0]), Integer.parseInt(hair[1]));
			}
			// LinkedHashMap keeps view-id order, so saveHairStatus writes the entries back in the
			// same order they were read.
			hairMap.put(idList.get(i), hairDto);
		}
	}

	private static Calendar getDate(String key, Calendar def, Context ctx) {
		String millis = PrefUtil.getString(key, PREF, ctx);
		// Dates are stored as epoch-millisecond strings; a missing key returns the supplied
		// default, and a non-numeric value throws NumberFormatException.
		if (millis == null) return def;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Long.parseLong(millis));
		return cal;
	}

	//==============================================================
	// 毛
	//==============================================================
	public Map<Integer, HairDto> getHairMap() {
		return hairMap;
	}

	public List<HairDto> getGrowHairList() {
		List<HairDto> list = new ArrayList<HairDto>();
		for (HairDto hairDto : hairMap.values()) {
			if (!hairDto.isEmpty()) list.add(hairDto);
		}
		return list;
	}

	// 1秒分成長（加速時間は倍率分）、毛の状態はこの時刻のものになります
	public void growHair(Calendar now) {
		// Outside 22-2 each call counts as one second; inside that window it counts as 1 plus the
		// number of active drugs, e.g. 3 seconds with two drugs.
		long point = isSpeedupTime(now) ? getSpeedupRate() : 1;
		for (HairDto hairDto : getGrowHairList()) {
			hairDto.grow(getLevel(), point);
		}
		lastDrawDate = now;
	}

	// 空いている所にランダムで1本生やします
	public void bornHair(Calendar now) {
		Integer id = getRandomId(false);
		if (id != null) hairMap.put(id, new HairDto(getNewHairKind(), 0));
	}

	// point秒の間に生えた分（1/30秒毎）を、生えてからの時間だけ成長させて生やします
	public void bornGrowHair(long point, Calendar now) {
		// One hair is born per 30 seconds, and the i-th is grown for the seconds left after it
		// appeared: point 100 gives three hairs grown for 70, 40 and 10 seconds, and the loop
		// stops early once every spot is filled.
		for (long i = 1; i <= point / BORN_RATE; i++) {
			Integer id = getRandomId(false);
			if (id == null) break;
			HairDto hairDto = new HairDto(getNewHairKind(), 0);
			hairDto.grow(getLevel(), point - i * BORN_RATE);
			hairMap.put(id, hairDto);
		}
	}

	// ランダムで1本抜けます
	public void lostHair(Calendar now, Context ctx) {
		lostHair((long) LOST_RATE, now, ctx);
	}

	// point秒の間に抜けた分（1/300秒毎）、抜けたら最後に1回、nowの状態として保存
	public void lostHair(long point, Calendar now, Context ctx) {
		long lost = 0;
		// Removes up to point/300 hairs, one random occupied spot per pass, stopping early when
		// none are left; the one-argument overload passes 300, so it drops at most one hair.
		for (Integer id = getRandomId(true); id != null && lost < point / LOST_RATE; id = getRandomId(true)) {
			hairMap.get(id).drop();
			lost++;
		}
		if (lost > 0) {
			// lastDrawDate is set before saving because saveHairStatus stores it as the saved time
			// and copies it into lastOperateDate.
			lastDrawDate = now;
			saveHairStatus(ctx);
		}
	}

	// 毛のある（hair=true）/ない所からランダムに1か所、なければnull
	private Integer getRandomId(boolean hair) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Map.Entry<Integer, HairDto> e : hairMap.entrySet()) {
			// The comparison keeps occupied spots when hair is true and empty spots when it is
			// false, and the pick is uniform among those spots.
			if (e.getValue().isEmpty() != hair) ids.add(e.getKey());
		}
		return ids.isEmpty() ? null : ids.get(rand.nextInt(ids.size()));
	}

	// 使用中の薬物（番号a<b<c）で決まるスタイル、イベント中は10本に1本イベントのスタイル
	private Const.Hair.Kind getNewHairKind() {
		Const.Hair.Kind[] kinds = Const.Hair.Kind.values();
		if (!Const.Event.Kind.nothing.equals(eventKind) && rand.nextInt(10) == 0) {
			// Draws uniformly from index 100 up to EVENT_HAIR_END minus one: event1 gives 100-124
			// and event2 gives 100-145.
			return kinds[100 + rand.nextInt(EVENT_HAIR_END[eventKind.ordinal()] - 100)];
		}
		int num = 0;
		int sum = 0;
		for (Const.Drug.Kind drugKind : drugKinds) {
			if (!Const.Drug.Kind.nothing.equals(drugKind)) {
				num++;
				sum += drugKind.ordinal();
			}
		}
		// With one drug, drug1 gives kind1, and drug34 gives (34-1)%33+1, which is kind1 again.
		if (num == 1) return kinds[(sum - 1) % 33 + 1];
		// With two drugs, drug1 and drug2 sum to 3, giving kinds[37].
		if (num == 2) return kinds[34 + sum % 33];
		// Any other count lands here; with drug1, drug2 and drug3 the sum is 6, giving kinds[73].
		return kinds[67 + sum % 33];
	}

	public void saveHairStatus(Context ctx) {
		StringBuilder sb = new StringBuilder();
		for (HairDto hairDto : hairMap.values()) {
			if (sb.length() > 0) sb.append(",");
			// A dropped hair keeps its style but is written as nothing:0, so after a reload it is
			// an ordinary empty spot.
			if (hairDto.isEmpty()) {
				sb.append(Const.Hair.Kind.nothing).append(":0");
			} else {
				sb.append(hairDto.getHairKind()).append(":").append(hairDto.getGrowth());
			}
		}
		PrefUtil.setString(sb.toString(), "shai", PREF, ctx);
		PrefUtil.setString(String.valueOf(lastDrawDate.getTimeInMillis()), "slod", PREF, ctx);
		lastOperateDate = lastDrawDate;
	}

	// 生えきった毛だけ動かせます
	public boolean isMove(int viewId) {
		HairDto hairDto = hairMap.get(viewId);
		return hairDto != null && hairDto.isStatusThird();
	}

	// 全部描き直す（画面を離れる時に画像を消すため）
	public void setChangeFlag() {
		for (HairDto hairDto : hairMap.values()) {
			hairDto.setChangeFlag();
		}
	}

	//==============================================================
	// 時間
	//==============================================================
	public Calendar getLastOperateDate() {
		return lastOperateDate;
	}

	public void setLastDrawDate(Calendar now) {
		lastDrawDate = now;
	}

	// 最終操作日時からきれいな時間の残り
	public long getFineTime() {
		// A shampoo at 10:00 and a last save at 10:15 leave 21 - 15 = 6 minutes, i.e. 360000 ms;
		// past 21 minutes the result is 0.
		return Math.max(0L, lastShampooDate.getTimeInMillis() + FINE_TERM - lastOperateDate.getTimeInMillis());
	}

	// 最終操作日時から加速時間（22時～2時）の残り
	public long getSpeedupTime() {
		if (!isSpeedupTime(lastOperateDate)) return 0L;
		// The clone leaves lastOperateDate unchanged while the end time is set.
		Calendar end = (Calendar) lastOperateDate.clone();
		// From 22:00 on, the end is 02:00 the next day; after midnight it is 02:00 the same day,
		// e.g. 23:30 gives 9000000 ms and 01:00 gives 3600000 ms.
		if (end.get(Calendar.HOUR_OF_DAY) >= 22) end.add(Calendar.DAY_OF_MONTH, 1);
		end.set(Calendar.HOUR_OF_DAY, 2);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);
		return end.getTimeInMillis() - lastOperateDate.getTimeInMillis();
	}

	public boolean isDirty(Calendar now) {
		// Never dirty during 6-8, even when 21 minutes have passed since the last shampoo.
		return !isAutoShampooTime(now)
				&& now.getTimeInMillis() - lastShampooDate.getTimeInMillis() >= FINE_TERM;
	}

	public boolean isSurplusShampoo(Calendar now) {
		return now.getTimeInMillis() - lastShampooDate.getTimeInMillis() < SURPLUS_TERM;
	}

	public void saveLastShampooDate(Context ctx, Calendar cal) {
		lastShampooDate = cal;
		PrefUtil.setString(String.valueOf(cal.getTimeInMillis()), "slsd", PREF, ctx);
	}

	// 自動シャンプー（6時～8時）
	public boolean isAutoShampooTime(Calendar now) {
		int hour = now.get(Calendar.HOUR_OF_DAY);
		return hour >= 6 && hour < 8;
	}

	// 加速時間（22時～2時）
	public boolean isSpeedupTime(Calendar now) {
		int hour = now.get(Calendar.HOUR_OF_DAY);
		return hour >= 22 || hour < 2;
	}

	// 使用中の薬物の数+1
	public int getSpeedupRate() {
		int rate = 1;
		for (Const.Drug.Kind drugKind : drugKinds) {
			if (!Const.Drug.Kind.nothing.equals(drugKind)) rate++;
		}
		return rate;
	}

	public int speedupImageCountup() {
		int cnt = speedupImageCnt;
		speedupImageCnt = (speedupImageCnt + 1) % 3;
		return cnt;
	}

	//==============================================================
	// 成長：レベルLからL+1へはL*10ポイント
	//==============================================================
	public int getLevel() {
		int level = 1;
		// Subtracts 10, 20, 30 and so on while enough remains: ep 35 leaves 25 at level 2 and 5 at
		// level 3, and since 5 < 30 the result is level 3.
		for (int rest = ep; rest >= level * 10; level++) {
			rest -= level * 10;
		}
		return level;
	}

	// 今のレベルで貯まったポイント（レベルLまでに10+20+…+(L-1)*10）
	private int getLevelEp() {
		int level = getLevel();
		// Reaching level L takes 5L(L-1) points in total, so ep 35 at level 3 gives 35 - 30 = 5.
		return ep - 5 * level * (level - 1);
	}

	public int getEpbarWidth(LinearLayout layout) {
		// The larger of the measured and declared widths is used because getWidth is 0 before
		// layout; with width 300 and 5 of 30 points the bar is 50 wide.
		int width = Math.max(layout.getWidth(), layout.getLayoutParams().width);
		return width * getLevelEp() / (getLevel() * 10);
	}

	// 毛を抜いて食べた：本数・ポイントを加算、レベルが上がればtrue
	public boolean isLevelUp(Context ctx, int viewId) {
		// viewId must be a key of the map, otherwise hairDto is null and the next line throws.
		HairDto hairDto = hairMap.get(viewId);
		Const.Hair.Kind kind = hairDto.getHairKind();
		hairDto.drop();
		String key = "ihen" + kind;
		PrefUtil.setInt(PrefUtil.getInt(key, PREF, ctx) + 1, key, PREF, ctx);
		sumCnt++;
		// The level is read before the points are added, so the return value compares the level
		// before and after.
		int level = getLevel();
		ep += kind.getEp();
		PrefUtil.setInt(ep, "iexp", PREF, ctx);
		saveHairStatus(ctx);
		return getLevel() > level;
	}

	// 抜いた本数の合計
	public void setSum(Context ctx) {
		sumCnt = 0;
		Const.Hair.Kind[] kinds = Const.Hair.Kind.values();
		for (int i = 1; i < kinds.length; i++) {
			sumCnt += PrefUtil.getInt("ihen" + kinds[i], PREF, ctx);
		}
	}

	public int getSumCnt() {
		return sumCnt;
	}

	public Const.Drug.Kind getNewDrug(Context ctx) {
		return getNew(ctx, Const.Drug.Kind.values(), 2, "bduf");
	}

	public Const.Item.Kind getNewItem(Context ctx) {
		return getNew(ctx, Const.Item.Kind.values(), 1, "bigf");
	}

	// ノルマを満たした最初（from番目から）の未取得のものを取得、なければnothing
	private static <T extends Const.Trial> T getNew(Context ctx, T[] kinds, int from, String key) {
		for (int i = from; i < kinds.length; i++) {
			// The obtained flag is set here, so each call grants at most one kind and never
			// returns the same kind twice.
			if (!PrefUtil.getBoolean(key + kinds[i], PREF, ctx) && isTrialClear(ctx, kinds[i])) {
				PrefUtil.setObject("true", key + kinds[i], "Boolean", PREF, ctx);
				return kinds[i];
			}
		}
		return kinds[0];
	}

	// ノルマ（nothingは対象外）を全部満たしたか
	static boolean isTrialClear(Context ctx, Const.Trial trial) {
		for (int i = 0; i < trial.getTrialKinds().length; i++) {
			Const.Hair.Kind kind = trial.getTrialKinds()[i];
			if (!Const.Hair.Kind.nothing.equals(kind)
					&& PrefUtil.getInt("ihen" + kind, PREF, ctx) < trial.getTrialNums()[i]) {
				return false;
			}
		}
		return true;
	}

	// 図鑑カテゴリ（1:1-33、2:34-66、3:67-99）が全部そろったか
	static boolean isCategoryComplete(Context ctx, int category) {
		// Category 1 passes bounds 1 and 34 and category 2 passes 34 and 67; a single style with a
		// count of 0 fails the whole category.
		for (Const.Hair.Kind kind : Util.getHairKindArray(category * 33 - 32, category * 33 + 1)) {
			if (PrefUtil.getInt("ihen" + kind, PREF, ctx) == 0) return false;
		}
		return true;
	}

	// 初めて抜いたスタイルで今のスロット数のカテゴリがそろった：スロットを増やします（3まで）
	public boolean checkComplete(String styleName, Context ctx) {
		int ordinal = Const.Hair.Kind.valueOf(styleName).ordinal();
		// The style's stored count must be exactly 1, the style must belong to the category
		// numbered by the current slot count, and that category must be complete. For example,
		// kind34 has ordinal 34, so (34-1)/33+1 = 2, while event styles from ordinal 100 give 4 or
		// more and never match.
		if (PrefUtil.getInt("ihen" + styleName, PREF, ctx) != 1
				|| (ordinal - 1) / 33 + 1 != drugKindNum || !isCategoryComplete(ctx, drugKindNum)) {
			return false;
		}
		if (drugKindNum < 3) {
			drugKindNum++;
			PrefUtil.setInt(drugKindNum, "idkn", PREF, ctx);
		}
		return true;
	}

	public int getSetDrugKindNum() {
		return drugKindNum;
	}

	//==============================================================
	// 薬物・アイテム
	//==============================================================
	public Const.Drug.Kind getDrugKind1() {
		return drugKinds[0];
	}

	public Const.Drug.Kind getDrugKind2() {
		return drugKinds[1];
	}

	public Const.Drug.Kind getDrugKind3() {
		return drugKinds[2];
	}

	public int getGlassesImageId() {
		return Const.Item.Kind.nothing.equals(glassesKind) ? R.drawable.toumei : glassesKind.getImgId();
	}

	public int getBackgroundImgId() {
		return Const.Item.Kind.nothing.equals(backgroundKind) ? R.drawable.back : backgroundKind.getImgId();
	}

	//==============================================================
	// チュートリアル・イベント
	//==============================================================
	public int getTutorialFlag(int no) {
		return tutorialFlag[no];
	}

	public void setTutorialFlag(int no, Context ctx) {
		tutorialFlag[no] = 1;
		PrefUtil.setInt(1, "itut" + no, PREF, ctx);
	}

	public Const.Event.Kind getEventKind() {
		return eventKind;
	}

	// 次のイベントを保存
	public void setEventKind(Context ctx) {
		// Advances to the next constant by ordinal; at event2, the last one, there is no next
		// element and the array access throws.
		eventKind = Const.Event.Kind.values()[eventKind.ordinal() + 1];
		PrefUtil.setString(eventKind.toString(), "seid", PREF, ctx);
	}
}
