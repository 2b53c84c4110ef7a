/*
 * Holds static game data and small helpers that need no instance. It has level settings, a text
 * lookup by index, and integer sine and cosine for whole degrees that mirror one quarter-wave
 * table into the full circle. It saves or loads one byte record in a named record store. It also
 * builds a fresh nested byte array of level entries for each call to getLevelData. None of the
 * methods depend on each other or on call order.
 */
import javax.microedition.rms.RecordStore;

public final class GameData {

	public static byte levelCount = 3;

	public static byte startLevel = 1;

	public static final byte[] indexTable = { 0, 1, 2, 3, 4 };

	public static final short[][] layerConfig = {
			new short[] { 0, 0, 2, 0, 0, 0, 0 },
			new short[] { 0, 0, 2, 0, 0, 0, 0 },
			new short[] { 0, 0, 2, 0, 0, 0, 0 } };

	// sine of 0..90 degrees, scaled by 10000
	private static final short[] sineTable = { 0, 175, 349, 524, 698, 872,
			1045, 1219, 1392, 1564, 1736, 1908, 2079, 2249, 2419, 2588, 2756,
			2924, 3090, 3255, 3420, 3584, 3746, 3907, 4067, 4226, 4384, 4540,
			4695, 4848, 5000, 5150, 5299, 5446, 5592, 5736, 5878, 6018, 6156,
			6293, 6428, 6561, 6691, 6820, 6947, 7071, 7193, 7314, 7431, 7547,
			7660, 7771, 7880, 7986, 8090, 8192, 8290, 8387, 8480, 8572, 8660,
			8746, 8829, 8910, 8988, 9063, 9135, 9205, 9272, 9336, 9397, 9455,
			9511, 9563, 9612, 9659, 9703, 9744, 9781, 9816, 9848, 9877, 9902,
			9925, 9945, 9962, 9976, 9986, 9994, 9998, 10000 };

	private static final String[] texts = new String[] { "\u65b0\u6e38\u620f",
			"\u7ee7\u7eed\u6e38\u620f", "\u6392\u884c\u699c",
			"\u5e2e\u52a9\u8bf4\u660e", "\u9000\u51fa", "", "",
			"\u6e38\u620f\u8bf4\u660e\uff1a\n\u7ae5\u8bdd\u4e16\u754c\u53d7\u5230\u90aa\u6076\u5973\u5deb\u7684\u8bc5\u5492\u53d1\u751f\u4e86\u9519\u4f4d\uff0c\u4e3a\u4e86\u5c06\u6df7\u4e71\u7684\u7ae5\u8bdd\u738b\u56fd\u6062\u590d\u6b63\u5e38\uff0c\u963b\u6b62\u5deb\u5973\u7684\u7834\u574f\uff0c\u5b89\u5f92\u751f\u5c06\u7231\u4e3d\u4e1d\u518d\u4e00\u6b21\u7684\u62db\u5524\u5230\u4e86\u7ae5\u8bdd\u738b\u56fd\uff0c\u4f46\u662f\u7531\u4e8e\u7ae5\u8bdd\u738b\u56fd\u7684\u65f6\u7a7a\u626d\u66f2\uff0c\u827e\u4e3d\u4e1d\u4e0d\u5e78\u7684\u5316\u8eab\u6210\u4e86\u4e00\u67b6\u53ef\u7231\u7684\u5c0f\u98de\u673a\u3002\u7231\u4e3d\u4e1d\u80fd\u5426\u6062\u590d\u7ae5\u8bdd\u4e16\u754c\u7684\u79e9\u5e8f\uff0c\u6253\u8d25\u90aa\u6076\u5deb\u5973\uff0c\u56de\u5230\u73b0\u5b9e\u7684\u751f\u6d3b\uff0c\u5c31\u770b\u73a9\u5bb6\u7684\u4e86\u3002\n\n\u6e38\u620f\u89c4\u5219\uff1a\n\u987a\u5e8f\u7a81\u7834\u4e09\u5173\uff0c\u6d88\u706d\u6240\u6709\u654c\u4eba\u3002\n\n\u64cd\u4f5c\u8bf4\u660e\uff1a\n\uff12\u4e0a\uff14\u5de6\uff16\u4e0b\uff18\u53f3\u63a7\u5236\u65b9\u5411\uff0c\uff19\u653e\u4fdd\u9669\n\u5de6\u8f6f\u952e\uff1a\u786e\u5b9a/\u8fd4\u56de\u4e3b\u83dc\u5355\n\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de/\u6682\u505c\u6e38\u620f\n\u4f4d\u4e8e\u5c4f\u5e55\u5de6\u4e0b\u89d2\u7684\u56fe\u6807\u4ee3\u8868\u5f53\u524d\u53ef\u4f7f\u7528\u4fdd\u9669\u7684\u6b21\u6570",
			"\u5e2e\u52a9\u8bf4\u660e", "\u4f7f\u7528\u89c4\u5219", "\u64cd\u4f5c\u65b9\u6cd5",
			"\u6309\u4efb\u610f\u952e\u7ee7\u7eed", "......1\u6e38\u620f\u7b80\u4ecb\u5177\u4f53\u5185\u5bb9",
			"......2\u4f7f\u7528\u89c4\u5219\u5177\u4f53\u5185\u5bb9",
			"......3\u64cd\u4f5c\u65b9\u6cd5\u5177\u4f53\u5185\u5bb9", "\u901a\u5173", "\u8fd4\u56de",
			"\u58f0\u97f3", "\u8bf7\u7a0d\u5019...", "\u786e\u5b9a", "\u80dc\u5229",
			"\u8bf7\u8f93\u5165\u59d3\u540d", "\u96be\u5ea6", "\u6613", "\u96be", "\u5f00",
			"\u5173", "", "" };

	/**
	 * Indexes the array directly, so an index outside it throws ArrayIndexOutOfBoundsException.
	 */
	public static final String getText(int index) {
		return texts[index];
	}

	/**
	 * Expects a non-negative angle in degrees and returns the sine scaled by 10000. It reflects
	 * the angle into 0..90: the second quadrant mirrors around 90 and the third and fourth negate.
	 * For example, sin(210) takes the angle < 270 branch and returns -sineTable[30] = -5000, and
	 * sin(90) falls to sineTable[180 - 90] = 10000.
	 */
	public static final short sin(int angle) {
		// The test is > 360, not >= 360, so 360 itself stays and reaches the last branch, giving
		// -sineTable[0] = 0; 450 becomes 90.
		if (angle > 360)
			angle %= 360;

		if (angle < 180) {
			if (angle < 90)
				return sineTable[angle];

			return sineTable[180 - angle];
		}

		if (angle < 270)
			return (short) -sineTable[angle - 180];

		return (short) -sineTable[360 - angle];
	}

	/**
	 * Uses the same quadrant reflection as sin, shifted by 90 degrees. For example, cos(120)
	 * returns -sineTable[30] = -5000 and cos(300) returns sineTable[30] = 5000, each scaled by
	 * 10000.
	 */
	public static final short cos(int angle) {
		if (angle > 360)
			angle %= 360;

		if (angle < 180) {
			if (angle < 90)
				return sineTable[90 - angle];

			return (short) -sineTable[angle - 90];
		}

		if (angle < 270)
			return (short) -sineTable[270 - angle];

		return sineTable[angle - 270];
	}

	// loads record 1 when loadData is set, otherwise replaces the store with data
	public static final byte[] saveOrLoadRecord(boolean loadData, byte[] data,
			String storeName) {
		// Stays null unless a load reads record 1, so every save returns null, and so does a load
		// from an empty or failing store.
		byte[] loadBuffer = null;

		// A save with no data returns before the store is touched, so the existing record is kept.
		if ((data == null) && !loadData)
			return null;

		if (!loadData) {
			try {
				// Deleting first means the store is normally reopened empty and the save takes the
				// addRecord path. The exception is ignored, for instance when no store of that
				// name exists yet.
				RecordStore.deleteRecordStore(storeName);
			} catch (Exception e) {
			}
		}

		RecordStore recordStore = null;
		try {
			// The true flag creates the store if it is missing, so a load from a store never
			// written opens an empty store and returns null.
			recordStore = RecordStore.openRecordStore(storeName, true);

			// With no records, a load reads nothing and a save adds the first record. With records
			// present, a load reads record 1 and a save overwrites it, which happens only if the
			// earlier delete did not succeed.
			if (recordStore.getNumRecords() == 0) {
				if (!loadData)
					recordStore.addRecord(data, 0, data.length);
			} else if (loadData)
				loadBuffer = recordStore.getRecord(1);
			else
				recordStore.setRecord(1, data, 0, data.length);

			recordStore.closeRecordStore();
		} catch (Exception e) {
			// A failed read or write still closes the store it opened.
			if (recordStore != null)
				GameScreen.closeStore(recordStore);
		}

		return loadBuffer;
	}

	/**
	 * Builds new arrays on every call, so callers may change the result freely. Levels 1, 2 and 3
	 * give 11, 14 and 12 entries. Any other level returns null. Each entry is a list of rows whose
	 * first row holds one value, followed by rows of three or four bytes.
	 */
	public static byte[][][] getLevelData(int level) {
		byte[][][] levelData = null;

		switch (level) {
		case 1:
			levelData = new byte[11][][];
			levelData[0] = new byte[][] { { 5 }, { 1, 5, -1 } };
			levelData[1] = new byte[][] { { 5 }, { 10, 1, 9 } };
			levelData[2] = new byte[][] { { 5 }, { 2, 1, 3 }, { 3, 1, 2, 1 },
					{ 4, 1, 4, 2 }, { 5, 1, 2, 3 }, { 6, 1, 4, 4 },
					{ 7, 1, 2, 5 } };
			levelData[3] = new byte[][] { { 5 }, { 10, 1,
					8 } };
			levelData[4] = new byte[][] { { 5 }, { 11, 3, 2 },
					{ 12, 3, 3 } };
			levelData[5] = new byte[][] { { 5 }, { 8, 3, 3 }, { 9, 3, 2 } };
			levelData[6] = new byte[][] { { 5 }, { 11, 3, 2 },
					{ 12, 3, 4 } };
			levelData[7] = new byte[][] { { 5 }, { 10, 1, 4} };
			levelData[8] = new byte[][] { { 5 }, { 7, 1, 7 }, { 6, 1, 3, 2 },
					{ 5, 1, 7, 2 }, { 4, 1, 3, 3 }, { 3, 1, 2, 4 },
					{ 2, 1, 2, 5 } };
			levelData[9] = new byte[][] { { 5 }, { 11, 3, 2 },
					{ 12, 3, 2 } };
			// The last entry of each level is built element by element rather than with an
			// initializer; here its values are 10, then 21, 1 and 11.
			levelData[10] = new byte[2][];
			levelData[10][0] = new byte[] { 10 };
			levelData[10][1] = new byte[3];
			levelData[10][1][0] = 21;
			levelData[10][1][1] = 1;
			levelData[10][1][2] = 11;
			break;
		case 2:
			levelData = new byte[14][][];
			levelData[0] = new byte[][] { { 20 }, { 11, 3, 2 },
					{ 12, 3, 2 } };
			levelData[1] = new byte[2][];
			levelData[1][0] = new byte[] { 5 };
			levelData[1][1] = new byte[3];
			// Only indices 1 and 2 are set, so index 0 of this row keeps the array default of 0.
			levelData[1][1][1] = 10;
			levelData[1][1][2] = -1;
			levelData[2] = new byte[][] { { 5 }, { 7, 1, 7 }, { 6, 1, 3, 2 },
					{ 5, 1, 7, 2 }, { 4, 1, 3, 3 }, { 3, 1, 2, 4 },
					{ 2, 1, 2, 5 } };
			levelData[3] = new byte[][] { { 5 }, { 8, 3, 3 }, { 9, 3, 2 } };
			levelData[4] = new byte[][] { { 5 }, { 1, 5, -1} };
			levelData[5] = new byte[][] { { 5 }, { 10, 1,
					8 } };
			levelData[6] = new byte[][] { { 5 }, { 11, 3, 2 }, { 12, 3,
					2 } };
			levelData[7] = new byte[][] { { 5 }, { 8, 3, 3 }, { 9, 3, 2 } };
			levelData[8] = new byte[][] { { 5 }, { 2, 1, 3 }, { 3, 1, 2, 1 },
					{ 4, 1, 4, 2 }, { 5, 1, 2, 3 }, { 6, 1, 4, 4 },
					{ 7, 1, 3, 5 } };
			levelData[9] = new byte[][] { { 5 }, { 11, 3, 2 }, { 12, 3,
					2 } };
			levelData[10] = new byte[][] { { 5 }, { 10, 1, 2 } };
			levelData[11] = new byte[][] { { 5 }, { 8, 3, 3 }, { 9, 3, 2 } };
			levelData[12] = new byte[][] { { 5 }, { 2, 1, 3 }, { 3, 1, 2, 1 },
					{ 4, 1, 4, 2 }, { 5, 1, 3, 3 }, { 6, 1, 4, 4 },
					{ 7, 1, 2, 5 } };
			// The closing entry of level 2 follows the same shape as level 1's, with the values 22
			// and 12.
			levelData[13] = new byte[2][];
			levelData[13][0] = new byte[] { 10 };
			levelData[13][1] = new byte[3];
			levelData[13][1][0] = 22;
			levelData[13][1][1] = 1;
			levelData[13][1][2] = 12;
			break;
		case 3:
			levelData = new byte[12][][];
			levelData[0] = new byte[][] { { 20 }, { 1, 5, -1} };
			levelData[1] = new byte[][] { { 5 }, { 8, 3, 3 }, { 9, 3, 2 } };
			levelData[2] = new byte[][] { { 5 }, { 2, 1, 3 }, { 3, 1, 2, 1 },
					{ 4, 1, 4, 2 }, { 5, 1, 2, 3 }, { 6, 1, 4, 4 },
					{ 7, 1, 3, 5 } };
			levelData[3] = new byte[][] { { 5 }, { 8, 3, 3 }, { 9, 3, 4 } };
			levelData[4] = new byte[][] { { 5 }, { 10, 1, 4} };
			levelData[5] = new byte[][] { { 5 }, { 8, 3, 2 }, { 9, 3, 3 } };
			levelData[6] = new byte[][] { { 5 }, { 0, 5, -1 } };
			levelData[7] = new byte[][] { { 5 }, { 11, 3, 2 }, { 12, 3,
					2 } };
			levelData[8] = new byte[][] { { 5 }, { 10, 1,
					8 } };
			levelData[9] = new byte[][] { { 5 }, { 8, 4, 2 }, { 9, 4, 3 } };
			levelData[10] = new byte[][] { { 5 }, { 7, 1, 7 }, { 6, 1, 3, 2 },
					{ 5, 1, 7, 2 }, { 4, 1, 3, 3 }, { 3, 1, 2, 4 },
					{ 2, 1, 2, 5 } };
			// The closing entry of level 3 follows the same shape, with the values 23 and 13.
			levelData[11] = new byte[2][];
			levelData[11][0] = new byte[] { 10 };
			levelData[11][1] = new byte[3];
			levelData[11][1][0] = 23;
			levelData[11][1][1] = 1;
			levelData[11][1][2] = 13;
			break;
		}

		return levelData;
	}
}
