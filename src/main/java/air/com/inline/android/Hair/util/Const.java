/*
 * Static game tables: hair styles with their picture, comment picture and points, drugs and items
 * that unlock after enough captures of certain styles, and the events that open extra styles. Drug
 * and Item kinds share the Trial interface, which exposes three parallel style/count slots so that
 * one check can test any unlock. Code elsewhere indexes Hair.Kind.values() by number, so the order
 * of the constants is part of the data.
 */
package air.com.inline.android.Hair.util;

import air.com.inline.android.Hair.R;

//--------------------------------------------------------------
// ゲームの定数：ヘアースタイル、薬物、アイテム、イベント
// 各Kindの先頭はnothing（なし）です
//--------------------------------------------------------------
public class Const {

	//--------------------------------------------------------------
	// ヘアースタイル：1-33、34-66、67-99が図鑑（薬物1種、2種、3種）、100以降はイベント
	//--------------------------------------------------------------
	public static class Hair {
		/**
		 * Constant order matters: kindN has ordinal N for every N from 0 to 145, StatusDto picks
		 * styles with values()[index], and it derives categories from ordinals. Inserting,
		 * removing or reordering constants therefore changes which style each drug combination
		 * grows and which category a style belongs to.
		 */
		public enum Kind {
			/**
			 * nothing uses a transparent image for both pictures and earns no points; it marks an
			 * empty hair spot.
			 */
			nothing(R.drawable.toumei, R.drawable.toumei, 0),
			/**
			 * Styles 1-33 cycle their points through 1, 2, 3, 4, 5, so kind33 earns 3.
			 */
			kind1(R.drawable.style1, R.drawable.comment1, 1),
			kind2(R.drawable.style2, R.drawable.comment2, 2),
			kind3(R.drawable.style3, R.drawable.comment3, 3),
			kind4(R.drawable.style4, R.drawable.comment4, 4),
			kind5(R.drawable.style5, R.drawable.comment5, 5),
			kind6(R.drawable.style6, R.drawable.comment6, 1),
			kind7(R.drawable.style7, R.drawable.comment7, 2),
			kind8(R.drawable.style8, R.drawable.comment8, 3),
			kind9(R.drawable.style9, R.drawable.comment9, 4),
			kind10(R.drawable.style10, R.drawable.comment10, 5),
			kind11(R.drawable.style11, R.drawable.comment11, 1),
			kind12(R.drawable.style12, R.drawable.comment12, 2),
			kind13(R.drawable.style13, R.drawable.comment13, 3),
			kind14(R.drawable.style14, R.drawable.comment14, 4),
			kind15(R.drawable.style15, R.drawable.comment15, 5),
			kind16(R.drawable.style16, R.drawable.comment16, 1),
			kind17(R.drawable.style17, R.drawable.comment17, 2),
			kind18(R.drawable.style18, R.drawable.comment18, 3),
			kind19(R.drawable.style19, R.drawable.comment19, 4),
			kind20(R.drawable.style20, R.drawable.comment20, 5),
			kind21(R.drawable.style21, R.drawable.comment21, 1),
			kind22(R.drawable.style22, R.drawable.comment22, 2),
			kind23(R.drawable.style23, R.drawable.comment23, 3),
			kind24(R.drawable.style24, R.drawable.comment24, 4),
			kind25(R.drawable.style25, R.drawable.comment25, 5),
			kind26(R.drawable.style26, R.drawable.comment26, 1),
			kind27(R.drawable.style27, R.drawable.comment27, 2),
			kind28(R.drawable.style28, R.drawable.comment28, 3),
			kind29(R.drawable.style29, R.drawable.comment29, 4),
			kind30(R.drawable.style30, R.drawable.comment30, 5),
			kind31(R.drawable.style31, R.drawable.comment31, 1),
			kind32(R.drawable.style32, R.drawable.comment32, 2),
			kind33(R.drawable.style33, R.drawable.comment33, 3),
			/**
			 * Styles 34-66 cycle their points through 10 to 19: kind43 earns 19, kind44 restarts
			 * at 10, and kind66 ends at 12.
			 */
			kind34(R.drawable.style34, R.drawable.comment34, 10),
			kind35(R.drawable.style35, R.drawable.comment35, 11),
			kind36(R.drawable.style36, R.drawable.comment36, 12),
			kind37(R.drawable.style37, R.drawable.comment37, 13),
			kind38(R.drawable.style38, R.drawable.comment38, 14),
			kind39(R.drawable.style39, R.drawable.comment39, 15),
			kind40(R.drawable.style40, R.drawable.comment40, 16),
			kind41(R.drawable.style41, R.drawable.comment41, 17),
			kind42(R.drawable.style42, R.drawable.comment42, 18),
			kind43(R.drawable.style43, R.drawable.comment43, 19),
			kind44(R.drawable.style44, R.drawable.comment44, 10),
			kind45(R.drawable.style45, R.drawable.comment45, 11),
			kind46(R.drawable.style46, R.drawable.comment46, 12),
			kind47(R.drawable.style47, R.drawable.comment47, 13),
			kind48(R.drawable.style48, R.drawable.comment48, 14),
			kind49(R.drawable.style49, R.drawable.comment49, 15),
			kind50(R.drawable.style50, R.drawable.comment50, 16),
			kind51(R.drawable.style51, R.drawable.comment51, 17),
			kind52(R.drawable.style52, R.drawable.comment52, 18),
			kind53(R.drawable.style53, R.drawable.comment53, 19),
			kind54(R.drawable.style54, R.drawable.comment54, 10),
			kind55(R.drawable.style55, R.drawable.comment55, 11),
			kind56(R.drawable.style56, R.drawable.comment56, 12),
			kind57(R.drawable.style57, R.drawable.comment57, 13),
			kind58(R.drawable.style58, R.drawable.comment58, 14),
			kind59(R.drawable.style59, R.drawable.comment59, 15),
			kind60(R.drawable.style60, R.drawable.comment60, 16),
			kind61(R.drawable.style61, R.drawable.comment61, 17),
			kind62(R.drawable.style62, R.drawable.comment62, 18),
			kind63(R.drawable.style63, R.drawable.comment63, 19),
			kind64(R.drawable.style64, R.drawable.comment64, 10),
			kind65(R.drawable.style65, R.drawable.comment65, 11),
			kind66(R.drawable.style66, R.drawable.comment66, 12),
			/**
			 * Styles 67-99 cycle their points through 30 to 49: kind86 earns 49, kind87 restarts
			 * at 30, and kind99 ends at 42.
			 */
			kind67(R.drawable.style67, R.drawable.comment67, 30),
			kind68(R.drawable.style68, R.drawable.comment68, 31),
			kind69(R.drawable.style69, R.drawable.comment69, 32),
			kind70(R.drawable.style70, R.drawable.comment70, 33),
			kind71(R.drawable.style71, R.drawable.comment71, 34),
			kind72(R.drawable.style72, R.drawable.comment72, 35),
			kind73(R.drawable.style73, R.drawable.comment73, 36),
			kind74(R.drawable.style74, R.drawable.comment74, 37),
			kind75(R.drawable.style75, R.drawable.comment75, 38),
			kind76(R.drawable.style76, R.drawable.comment76, 39),
			kind77(R.drawable.style77, R.drawable.comment77, 40),
			kind78(R.drawable.style78, R.drawable.comment78, 41),
			kind79(R.drawable.style79, R.drawable.comment79, 42),
			kind80(R.drawable.style80, R.drawable.comment80, 43),
			kind81(R.drawable.style81, R.drawable.comment81, 44),
			kind82(R.drawable.style82, R.drawable.comment82, 45),
			kind83(R.drawable.style83, R.drawable.comment83, 46),
			kind84(R.drawable.style84, R.drawable.comment84, 47),
			kind85(R.drawable.style85, R.drawable.comment85, 48),
			kind86(R.drawable.style86, R.drawable.comment86, 49),
			kind87(R.drawable.style87, R.drawable.comment87, 30),
			kind88(R.drawable.style88, R.drawable.comment88, 31),
			kind89(R.drawable.style89, R.drawable.comment89, 32),
			kind90(R.drawable.style90, R.drawable.comment90, 33),
			kind91(R.drawable.style91, R.drawable.comment91, 34),
			kind92(R.drawable.style92, R.drawable.comment92, 35),
			kind93(R.drawable.style93, R.drawable.comment93, 36),
			kind94(R.drawable.style94, R.drawable.comment94, 37),
			kind95(R.drawable.style95, R.drawable.comment95, 38),
			kind96(R.drawable.style96, R.drawable.comment96, 39),
			kind97(R.drawable.style97, R.drawable.comment97, 40),
			kind98(R.drawable.style98, R.drawable.comment98, 41),
			kind99(R.drawable.style99, R.drawable.comment99, 42),
			/**
			 * From kind100 on, the styles belong to events; points run from 50 to 74 over
			 * kind100-124, which is exactly the range the first event draws from.
			 */
			kind100(R.drawable.style100, R.drawable.comment100, 50),
			kind101(R.drawable.style101, R.drawable.comment101, 51),
			kind102(R.drawable.style102, R.drawable.comment102, 52),
			kind103(R.drawable.style103, R.drawable.comment103, 53),
			kind104(R.drawable.style104, R.drawable.comment104, 54),
			kind105(R.drawable.style105, R.drawable.comment105, 55),
			kind106(R.drawable.style106, R.drawable.comment106, 56),
			kind107(R.drawable.style107, R.drawable.comment107, 57),
			kind108(R.drawable.style108, R.drawable.comment108, 58),
			kind109(R.drawable.style109, R.drawable.comment109, 59),
			kind110(R.drawable.style110, R.drawable.comment110, 60),
			kind111(R.drawable.style111, R.drawable.comment111, 61),
			kind112(R.drawable.style112, R.drawable.comment112, 62),
			kind113(R.drawable.style113, R.drawable.comment113, 63),
			kind114(R.drawable.style114, R.drawable.comment114, 64),
			kind115(R.drawable.style115, R.drawable.comment115, 65),
			kind116(R.drawable.style116, R.drawable.comment116, 66),
			kind117(R.drawable.style117, R.drawable.comment117, 67),
			kind118(R.drawable.style118, R.drawable.comment118, 68),
			kind119(R.drawable.style119, R.drawable.comment119, 69),
			kind120(R.drawable.style120, R.drawable.comment120, 70),
			kind121(R.drawable.style121, R.drawable.comment121, 71),
			kind122(R.drawable.style122, R.drawable.comment122, 72),
			kind123(R.drawable.style123, R.drawable.comment123, 73),
			kind124(R.drawable.style124, R.drawable.comment124, 74),
			/**
			 * kind125-145 restart at 50 and end at 70; only the second event draws these, since
			 * its range end of 146 equals values().length.
			 */
			kind125(R.drawable.style125, R.drawable.comment125, 50),
			kind126(R.drawable.style126, R.drawable.comment126, 51),
			kind127(R.drawable.style127, R.drawable.comment127, 52),
			kind128(R.drawable.style128, R.drawable.comment128, 53),
			kind129(R.drawable.style129, R.drawable.comment129, 54),
			kind130(R.drawable.style130, R.drawable.comment130, 55),
			kind131(R.drawable.style131, R.drawable.comment131, 56),
			kind132(R.drawable.style132, R.drawable.comment132, 57),
			kind133(R.drawable.style133, R.drawable.comment133, 58),
			kind134(R.drawable.style134, R.drawable.comment134, 59),
			kind135(R.drawable.style135, R.drawable.comment135, 60),
			kind136(R.drawable.style136, R.drawable.comment136, 61),
			kind137(R.drawable.style137, R.drawable.comment137, 62),
			kind138(R.drawable.style138, R.drawable.comment138, 63),
			kind139(R.drawable.style139, R.drawable.comment139, 64),
			kind140(R.drawable.style140, R.drawable.comment140, 65),
			kind141(R.drawable.style141, R.drawable.comment141, 66),
			kind142(R.drawable.style142, R.drawable.comment142, 67),
			kind143(R.drawable.style143, R.drawable.comment143, 68),
			kind144(R.drawable.style144, R.drawable.comment144, 69),
			kind145(R.drawable.style145, R.drawable.comment145, 70);

			/**
			 * Resource id of the fully grown picture; HairDto shows it only at stage 3 and uses
			 * generic short and long hair images before that.
			 */
			private final int image3;	// 生えきった画像
			private final int comment;	// コメント画像
			/**
			 * Points added to the player's total when a hair of this style is plucked; StatusDto
			 * derives the level from that total.
			 */
			private final int ep;		// ポイント

			Kind(int image3, int comment, int ep) {
				this.image3 = image3;
				this.comment = comment;
				this.ep = ep;
			}

			public int getImage3() { return image3; }
			public int getComment() { return comment; }
			public int getEp() { return ep; }
		}
	}

	//--------------------------------------------------------------
	// ノルマ：スタイルと本数の3組（使わない組はnothing）、満たすと手に入ります
	//--------------------------------------------------------------
	public interface Trial {
		/**
		 * Each implementation returns three-element arrays aligned by index: slot i requires
		 * getTrialNums()[i] captures of getTrialKinds()[i], and a nothing kind disables that slot.
		 */
		Hair.Kind[] getTrialKinds();
		int[] getTrialNums();

		/**
		 * The default accessors read indexes 0, 1 and 2 directly, so an implementation with
		 * shorter arrays would throw ArrayIndexOutOfBoundsException.
		 */
		default Hair.Kind getTrialKind1() { return getTrialKinds()[0]; }
		default Hair.Kind getTrialKind2() { return getTrialKinds()[1]; }
		default Hair.Kind getTrialKind3() { return getTrialKinds()[2]; }
		default int getTrialNum1() { return getTrialNums()[0]; }
		default int getTrialNum2() { return getTrialNums()[1]; }
		default int getTrialNum3() { return getTrialNums()[2]; }
	}

	//--------------------------------------------------------------
	// 薬物：ノルマを満たすと手に入ります（drug1は最初から）
	//--------------------------------------------------------------
	public static class Drug {
		/**
		 * Ordinals matter here too: StatusDto sums the ordinals of the active drugs to choose the
		 * style that grows, and getNew scans from ordinal 2, skipping nothing and drug1.
		 */
		public enum Kind implements Trial {
			/**
			 * nothing fills an empty drug slot; it is skipped both when counting active drugs and
			 * when summing their ordinals.
			 */
			nothing(R.drawable.toumei, R.drawable.toumei, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			/**
			 * drug1 has no requirement; StatusDto grants and equips it on first launch rather than
			 * through the unlock scan.
			 */
			drug1(R.drawable.drug1, R.drawable.drugname1, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			/**
			 * drug2 to drug9 each need three captures of the style numbered one below them, e.g.
			 * drug5 needs 3 of kind4.
			 */
			drug2(R.drawable.i2, R.drawable.drugname2, Hair.Kind.kind1, 3, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			drug3(R.drawable.drug3, R.drawable.drugname3, Hair.Kind.kind2, 3, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			drug4(R.drawable.drug4, R.drawable.drugname4, Hair.Kind.kind3, 3, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			drug5(R.drawable.drug5, R.drawable.drugname5, Hair.Kind.kind4, 3, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			drug6(R.drawable.drug6, R.drawable.drugname6, Hair.Kind.kind5, 3, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			drug7(R.drawable.drug7, R.drawable.drugname7, Hair.Kind.kind6, 3, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			drug8(R.drawable.drug8, R.drawable.drugname8, Hair.Kind.kind7, 3, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			drug9(R.drawable.drug9, R.drawable.drugname9, Hair.Kind.kind8, 3, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			/**
			 * drug10 to drug19 add a second slot of two captures of the style numbered two below,
			 * e.g. drug10 needs 3 of kind9 and 2 of kind8.
			 */
			drug10(R.drawable.drug10, R.drawable.drugname10, Hair.Kind.kind9, 3, Hair.Kind.kind8, 2, Hair.Kind.nothing, 0),
			drug11(R.drawable.drug11, R.drawable.drugname11, Hair.Kind.kind10, 3, Hair.Kind.kind9, 2, Hair.Kind.nothing, 0),
			drug12(R.drawable.drug12, R.drawable.drugname12, Hair.Kind.kind11, 3, Hair.Kind.kind10, 2, Hair.Kind.nothing, 0),
			drug13(R.drawable.drug13, R.drawable.drugname13, Hair.Kind.kind12, 3, Hair.Kind.kind11, 2, Hair.Kind.nothing, 0),
			drug14(R.drawable.drug14, R.drawable.drugname14, Hair.Kind.kind13, 3, Hair.Kind.kind12, 2, Hair.Kind.nothing, 0),
			drug15(R.drawable.drug15, R.drawable.drugname15, Hair.Kind.kind14, 3, Hair.Kind.kind13, 2, Hair.Kind.nothing, 0),
			drug16(R.drawable.drug16, R.drawable.drugname16, Hair.Kind.kind15, 3, Hair.Kind.kind14, 2, Hair.Kind.nothing, 0),
			drug17(R.drawable.drug17, R.drawable.drugname17, Hair.Kind.kind16, 3, Hair.Kind.kind15, 2, Hair.Kind.nothing, 0),
			drug18(R.drawable.drug18, R.drawable.drugname18, Hair.Kind.kind17, 3, Hair.Kind.kind16, 2, Hair.Kind.nothing, 0),
			drug19(R.drawable.drug19, R.drawable.drugname19, Hair.Kind.kind18, 3, Hair.Kind.kind17, 2, Hair.Kind.nothing, 0),
			/**
			 * drug20 to drug33 add a third slot of one capture, e.g. drug20 needs 3 of kind19, 2
			 * of kind18 and 1 of kind17.
			 */
			drug20(R.drawable.drug20, R.drawable.drugname20, Hair.Kind.kind19, 3, Hair.Kind.kind18, 2, Hair.Kind.kind17, 1),
			drug21(R.drawable.drug21, R.drawable.drugname21, Hair.Kind.kind20, 3, Hair.Kind.kind19, 2, Hair.Kind.kind18, 1),
			drug22(R.drawable.drug22, R.drawable.drugname22, Hair.Kind.kind21, 3, Hair.Kind.kind20, 2, Hair.Kind.kind19, 1),
			drug23(R.drawable.drug23, R.drawable.drugname23, Hair.Kind.kind22, 3, Hair.Kind.kind21, 2, Hair.Kind.kind20, 1),
			drug24(R.drawable.drug24, R.drawable.drugname24, Hair.Kind.kind23, 3, Hair.Kind.kind22, 2, Hair.Kind.kind21, 1),
			drug25(R.drawable.drug25, R.drawable.drugname25, Hair.Kind.kind24, 3, Hair.Kind.kind23, 2, Hair.Kind.kind22, 1),
			drug26(R.drawable.drug26, R.drawable.drugname26, Hair.Kind.kind25, 3, Hair.Kind.kind24, 2, Hair.Kind.kind23, 1),
			drug27(R.drawable.drug27, R.drawable.drugname27, Hair.Kind.kind26, 3, Hair.Kind.kind25, 2, Hair.Kind.kind24, 1),
			drug28(R.drawable.drug28, R.drawable.drugname28, Hair.Kind.kind27, 3, Hair.Kind.kind26, 2, Hair.Kind.kind25, 1),
			drug29(R.drawable.drug29, R.drawable.drugname29, Hair.Kind.kind28, 3, Hair.Kind.kind27, 2, Hair.Kind.kind26, 1),
			drug30(R.drawable.drug30, R.drawable.drugname30, Hair.Kind.kind29, 3, Hair.Kind.kind28, 2, Hair.Kind.kind27, 1),
			drug31(R.drawable.drug31, R.drawable.drugname31, Hair.Kind.kind30, 3, Hair.Kind.kind29, 2, Hair.Kind.kind28, 1),
			drug32(R.drawable.drug32, R.drawable.drugname32, Hair.Kind.kind31, 3, Hair.Kind.kind30, 2, Hair.Kind.kind29, 1),
			drug33(R.drawable.drug33, R.drawable.drugname33, Hair.Kind.kind32, 3, Hair.Kind.kind31, 2, Hair.Kind.kind30, 1),
			/**
			 * drug34 to drug36 break the pattern and require styles from the second and third
			 * ranges (kind40, kind50 and kind60, kind70 and kind80).
			 */
			drug34(R.drawable.drug34, R.drawable.drugname34, Hair.Kind.kind40, 3, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			drug35(R.drawable.drug35, R.drawable.drugname35, Hair.Kind.kind50, 3, Hair.Kind.kind60, 2, Hair.Kind.nothing, 0),
			drug36(R.drawable.drug36, R.drawable.drugname36, Hair.Kind.kind70, 2, Hair.Kind.kind80, 1, Hair.Kind.nothing, 0);

			private final int id2;		// 画像
			private final int name;		// 名前画像
			private final Hair.Kind[] trialKinds;
			private final int[] trialNums;

			Kind(int id2, int name, Hair.Kind trialKind1, int trialNum1, Hair.Kind trialKind2, int trialNum2,
					Hair.Kind trialKind3, int trialNum3) {
				this.id2 = id2;
				this.name = name;
				// The three pairs are packed into parallel arrays so that the Trial defaults and
				// StatusDto.isTrialClear can loop over them by index.
				this.trialKinds = new Hair.Kind[] {trialKind1, trialKind2, trialKind3};
				this.trialNums = new int[] {trialNum1, trialNum2, trialNum3};
			}

			public int getId2() { return id2; }
			public int getName() { return name; }
			/**
			 * The stored array itself is returned, so a caller that writes into it changes the
			 * requirement for the whole process.
			 */
			public Hair.Kind[] getTrialKinds() { return trialKinds; }
			public int[] getTrialNums() { return trialNums; }
		}
	}

	//--------------------------------------------------------------
	// アイテム：眼鏡（ダイアログ6）と背景（ダイアログ7）
	// background3より後はイベントが来てからショップに出ます
	//--------------------------------------------------------------
	public static class Item {
		/**
		 * getNew scans these from ordinal 1 in declaration order and grants only the first item
		 * whose requirement is met on each call, so this order decides which of several cleared
		 * items comes first.
		 */
		public enum Kind implements Trial {
			nothing(R.drawable.toumei, R.drawable.toumei, R.drawable.toumei, 0, 0, 0, 0,
					Hair.Kind.nothing, 0, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			/**
			 * Each item carries its own picture, the shop's obtained and not-obtained button
			 * images, three shop row view ids and its dialog number, followed by its three
			 * requirement pairs.
			 */
			glasses1(R.drawable.glasses1, R.drawable.glasses1_on, R.drawable.glasses1_off, R.id.btnGlasses1, R.id.lnrGlasses1, R.id.imgUseGlasses1, 6,
					Hair.Kind.kind5, 5, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			glasses2(R.drawable.glasses2, R.drawable.glasses2_on, R.drawable.glasses2_off, R.id.btnGlasses2, R.id.lnrGlasses2, R.id.imgUseGlasses2, 6,
					Hair.Kind.kind15, 5, Hair.Kind.kind20, 3, Hair.Kind.nothing, 0),
			glasses3(R.drawable.glasses3, R.drawable.glasses3_on, R.drawable.glasses3_off, R.id.btnGlasses3, R.id.lnrGlasses3, R.id.imgUseGlasses3, 6,
					Hair.Kind.kind40, 3, Hair.Kind.kind45, 3, Hair.Kind.kind50, 1),
			background1(R.drawable.background1, R.drawable.background1_on, R.drawable.background1_off, R.id.btnBackground1, R.id.lnrBackground1, R.id.imgUseBackground1, 7,
					Hair.Kind.kind10, 5, Hair.Kind.nothing, 0, Hair.Kind.nothing, 0),
			background2(R.drawable.background2, R.drawable.background2_on, R.drawable.background2_off, R.id.btnBackground2, R.id.lnrBackground2, R.id.imgUseBackground2, 7,
					Hair.Kind.kind25, 5, Hair.Kind.kind30, 3, Hair.Kind.nothing, 0),
			background3(R.drawable.background3, R.drawable.background3_on, R.drawable.background3_off, R.id.btnBackground3, R.id.lnrBackground3, R.id.imgUseBackground3, 7,
					Hair.Kind.kind70, 3, Hair.Kind.kind75, 2, Hair.Kind.kind80, 1),
			/**
			 * glasses4 and background4 need event styles (kind105 and kind110, kind130 and
			 * kind135), and those styles grow only while an event is active, so these items can
			 * clear only after the matching event has arrived.
			 */
			glasses4(R.drawable.glasses4, R.drawable.glasses4_on, R.drawable.glasses4_off, R.id.btnGlasses4, R.id.lnrGlasses4, R.id.imgUseGlasses4, 6,
					Hair.Kind.kind105, 3, Hair.Kind.kind110, 1, Hair.Kind.nothing, 0),
			background4(R.drawable.background4, R.drawable.background4_on, R.drawable.background4_off, R.id.btnBackground4, R.id.lnrBackground4, R.id.imgUseBackground4, 7,
					Hair.Kind.kind130, 3, Hair.Kind.kind135, 1, Hair.Kind.nothing, 0);

			private final int imgId;	// 眼鏡・背景の画像
			private final int onImgId;	// ショップのボタン（取得済み）
			private final int offImgId;	// ショップのボタン（未取得）
			private final int btnId, lnrId, useBtnId;	// ショップの行のビュー
			/**
			 * Dialog number shown on unlocking: 6 for every glasses item and 7 for every
			 * background.
			 */
			private final int dlgId;	// 取得時のダイアログ
			private final Hair.Kind[] trialKinds;
			private final int[] trialNums;

			Kind(int imgId, int onImgId, int offImgId, int btnId, int lnrId, int useBtnId, int dlgId,
					Hair.Kind trialKind1, int trialNum1, Hair.Kind trialKind2, int trialNum2,
					Hair.Kind trialKind3, int trialNum3) {
				this.imgId = imgId;
				this.onImgId = onImgId;
				this.offImgId = offImgId;
				this.btnId = btnId;
				this.lnrId = lnrId;
				this.useBtnId = useBtnId;
				this.dlgId = dlgId;
				this.trialKinds = new Hair.Kind[] {trialKind1, trialKind2, trialKind3};
				this.trialNums = new int[] {trialNum1, trialNum2, trialNum3};
			}

			public int getImgId() { return imgId; }
			public int getOnImgId() { return onImgId; }
			public int getOffImgId() { return offImgId; }
			public int getBtnId() { return btnId; }
			public int getLnrId() { return lnrId; }
			public int getUseBtnId() { return useBtnId; }
			public int getDlgId() { return dlgId; }
			public Hair.Kind[] getTrialKinds() { return trialKinds; }
			public int[] getTrialNums() { return trialNums; }
		}
	}

	//--------------------------------------------------------------
	// イベント：図鑑カテゴリ4（スタイル100-124）、5（125-145）を開きます
	//--------------------------------------------------------------
	public static class Event {
		/**
		 * StatusDto advances events by ordinal and indexes its EVENT_HAIR_END table by ordinal, so
		 * that table and this list must stay in the same order.
		 */
		public enum Kind {
			/**
			 * nothing means no event is active, so StatusDto never draws event styles while it is
			 * set.
			 */
			nothing(0),
			event1(R.id.btnCategory4),
			event2(R.id.btnCategory5);

			private final int btnId;	// 図鑑カテゴリ画面のボタン

			Kind(int btnId) {
				this.btnId = btnId;
			}

			public int getBtnId() { return btnId; }
		}

		// 最新のイベント
		public static final Kind NewKind = Kind.event2;
	}
}
