/*
 * Runs a side-scrolling shooter inside a fixed 128x144 area, and each frame does both the game
 * logic and the drawing for the current screenState. The flow is player select (18), then loading
 * (2), then the level intro (7), then gameplay (5). After a level, the level score screen (19)
 * leads back to the intro, or to victory (12) after the last level, while losing the last life
 * leads to game over (16). Actors, shots, pickups and their counters live in static GameScreen
 * fields, which every update, paint and bomb pass shares. The scan loops stop early once they have
 * seen as many live entries as the matching count, so each count must equal its array's non-null
 * slots. startLevel must run before gameplay, because it fills waves, spawnState and the layer
 * settings that the update methods read.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-level sprites, wave progress and layer scroll offsets are held on the instance, while the
 * actors themselves are the static arrays of GameScreen.
 */
public final class BattleScreen extends GameScreen {

	/**
	 * paintPlayer picks one of these three sprites each frame from superTime and the parity of
	 * hurtTimer. loadPlayerSprites replaces all three at every level start.
	 */
	public AnimatedSprite playerSprite;
	public AnimatedSprite playerBlinkSprite;
	public AnimatedSprite playerSuperSprite;
	/**
	 * Indexed by an enemy unit's kind. loadResources fills slots 2-4, 7 and 8 once,
	 * loadLevelEnemies refills 9-13 for each level, and the other slots stay null.
	 */
	public AnimatedSprite[] enemySprites = new AnimatedSprite[14];
	/**
	 * Indexed by a shot's kind: slot 1 is set by loadPlayerSprites, slots 2 and 3 hold player
	 * bullets, and slots 6, 7 and 9 hold enemy bullets.
	 */
	public AnimatedSprite[] bulletSprites = new AnimatedSprite[16];
	/**
	 * Indexed by a pickup's kind: slots 0, 2 and 3 are filled during loading and slot 5 by
	 * loadPlayerSprites.
	 */
	public AnimatedSprite[] itemSprites = new AnimatedSprite[8];
	/**
	 * paintExplosions cycles explosionSprite through frames 0-4, and paintHurt picks hurtSprite's
	 * frame from 4 minus hurtTimer.
	 */
	public AnimatedSprite explosionSprite;
	public AnimatedSprite hurtSprite;
	/**
	 * The level score screen draws lifeSprite, while paintHud draws lifeIcon once for each life
	 * beyond the current one.
	 */
	public AnimatedSprite lifeSprite;
	/**
	 * paintPlayerSelect loads these five lazily on its first frame and drops them again once a
	 * choice is confirmed.
	 */
	public AnimatedSprite selectPlayer1Sprite;
	public AnimatedSprite selectPlayer2Sprite;
	public AnimatedSprite selectCursorSprite;
	public Image lifeIcon;
	public Image selectImage1;
	public Image selectImage2;
	// per layer: x offset, y position, scroll speed
	public int[][] layerScroll;
	/**
	 * When true, layer 2 is painted after items, enemies, the player and bullets instead of behind
	 * them. setupLayers sets it from column 0 of the level's layerConfig row.
	 */
	public boolean foregroundOnTop;
	/**
	 * This is the select-screen cursor, and it goes back to true after every confirm so the next
	 * visit starts on the first choice.
	 */
	public boolean firstPlayerSelected;
	/**
	 * Frames to wait before the current wave starts spawning. It counts down only while spawning
	 * is true.
	 */
	public short waveDelay;
	/**
	 * Once the last wave is cleared this becomes waves.length, and updateEnemies treats that value
	 * as the end of the level.
	 */
	public byte waveIndex;
	/**
	 * Set by startWave and cleared once spawnedCount reaches totalToSpawn. The next wave can start
	 * only when this is false and no enemies remain.
	 */
	public boolean spawning;
	// per spawn group: countdown, interval, spawned so far
	public byte[][] spawnState;
	public byte spawnedCount;
	/**
	 * Summed in a byte, so group totals above 127 wrap around.
	 */
	public byte totalToSpawn;
	/**
	 * This counts every row of the wave, including the timing row 0, so the spawn loops run from
	 * index 1 up to it.
	 */
	public byte spawnGroupCount;
	/**
	 * Extra downward pixels for a dying kind-12 enemy. It grows by 5 on every even frame and goes
	 * back to 0 when that animation ends.
	 */
	public int bossFallOffset;
	/**
	 * Frames to wait after the last wave before the player flies off. startLevel sets it to 15 for
	 * each level.
	 */
	public byte endDelay;

	public BattleScreen(GameMIDlet midlet) {
		super(midlet);
		layerScroll = new int[3][3];
		foregroundOnTop = false;
		firstPlayerSelected = true;
		waveDelay = 0;
		waveIndex = 0;
		spawning = true;
		spawnState = null;
		spawnedCount = 0;
		totalToSpawn = 0;
		spawnGroupCount = 0;
		bossFallOffset = 0;
		endDelay = 30;
	}

	/**
	 * Every state is drawn to the fixed 128x144 area. The finally block clears pressedKeys, so a
	 * press counts for one frame only, even when painting throws.
	 */
	public final void paint(Graphics g) {
		try {
			// The clip is reset first because paintPlayerSelect narrows it and it stays narrowed
			// across frames.
			g.setClip(0, 0, 128, 144);
			g.setFont(super.font);
			switch (super.screenState) {
				case 2: {
					this.paintLoading(g);
					break;
				}
				case 3: {
					super.drawLogo(g);
					break;
				}
				case 4: {
					super.drawMenu(g);
					break;
				}
				case 5: {
					this.paintGame(g);
					break;
				}
				case 6: {
					paintBackground(g);
					break;
				}
				case 7: {
					this.paintLevelIntro(g);
					break;
				}
				case 8: {
					// State 8 shows a help form instead of drawing onto g.
					super.showHelpForm();
					break;
				}
				case 9: {
					super.drawOptions(g);
					break;
				}
				case 11: {
					super.drawCover(g);
					break;
				}
				case 12: {
					this.paintVictory(g);
					break;
				}
				case 13: {
					super.drawTransition(g);
					break;
				}
				case 14: {
					super.drawRanking(g);
					break;
				}
				case 15: {
					super.drawNameEntry(g);
					break;
				}
				case 16: {
					this.paintGameOver(g);
					break;
				}
				case 17: {
					this.paintPause(g);
					break;
				}
				case 18: {
					this.paintPlayerSelect(g);
					break;
				}
				case 19: {
					paintLevelScore(g);
					break;
				}
				case 20: {
					// the number of confirm presses still needed before the game starts
					g.setColor(0);
					g.fillRect(0, 0, 128, 144);
					g.setColor(16777215);
					g.setFont(super.font);
					// Starts at 4 and drops by one for each consecutive nonzero entry of
					// saveData from index 0. For example, {1,1,0} gives 2.
					byte presses = 4;
					if (GameScreen.saveData[0] > 0) {
						--presses;
						if (GameScreen.saveData[1] > 0) {
							--presses;
							if (GameScreen.saveData[2] > 0) {
								--presses;
							}
						}
					}
					// Lines wrap at 108 px and are drawn from x 10, so the text keeps a 10 px
					// margin on both sides of the 128 px screen.
					String[] text = GameScreen.wrapText(super.font,
							"\u8bf7\u8fde\u7eed" + presses + "\u6b21\u6309\u786e\u5b9a\u952e\u540e\u5373\u53ef\u5f00\u59cb\u7cbe\u5f69\u6e38\u620f\uff01\u8981\u6709\u8010\u5fc3\u54e6\uff01",
							108);
					for (int i = 0; i < text.length; ++i)
						g.drawString(text[i], 10, 10 + i * super.font.getHeight(), 0);
					break;
				}
			}
		} catch (Exception e) {
		}
		finally {
			super.pressedKeys = 0;
		}
	}

	/**
	 * Runs only when levelIndex is above 0. updatePlayer sets screenTimer to 50 when it starts
	 * this fade, so the screen lasts 50 frames unless skipped. It then fades to the intro (7)
	 * while levelIndex is below levelCount, and to victory (12) otherwise. For example, with
	 * levelCount 3, levelIndex 2 goes to 7 and levelIndex 3 goes to 12.
	 */
	private void paintLevelScore(Graphics g) {
		if (GameScreen.levelIndex > 0) {
			this.releaseLayers();
			g.setColor(14282657);
			g.fillRect(0, 0, 128, 144);
			super.drawScrollingLayer(g, true, super.backgroundImage);
			this.lifeSprite.drawAnimated(g, 24, 72);
			g.setClip(0, 0, 128, 144);
			g.setColor(0);
			g.drawString("\u76ee\u524d\u5f97\u5206", 64, 12, Graphics.HCENTER | Graphics.TOP);
			// frameCounter / 2 % 2 switches every two frames: counters 0 and 1 give the first
			// colour, and 2 and 3 give the other.
			g.setColor(GameScreen.frameCounter / 2 % 2 == 0 ? 16777215 : 16711680);
			g.drawString(GameScreen.score + "", 64, 62, Graphics.LEFT | Graphics.TOP);
			if (GameScreen.frameCounter / 2 % 2 == 0) {
				g.setColor(16711680);
				g.drawString("\u6309\u4efb\u610f\u952e\u8df3\u8fc7", 64, 100, Graphics.HCENTER | Graphics.TOP);
			}
			super.screenTimer--;
			// Skipping needs a key that is both held and newly pressed in the same frame.
			if ((super.screenTimer == 0) || ((super.heldKeys != 0) && (super.pressedKeys != 0))) {
				super.bufferImage = null;
				super.startFade(GameScreen.levelIndex < GameData.levelCount ? (byte) 7 : (byte) 12);
			}
		}
	}

	private void paintPlayerSelect(Graphics g) {
		super.drawScrollingLayer(g, false, super.backgroundImage);
		if (selectPlayer1Sprite == null)
			selectPlayer1Sprite = new AnimatedSprite("/player1.png", 1, 0, 0);
		if (selectPlayer2Sprite == null)
			selectPlayer2Sprite = new AnimatedSprite("/player2.png", 1, 0, 0);
		if (selectCursorSprite == null)
			selectCursorSprite = new AnimatedSprite("/menuselect.png", 1, 0, 0);
		if (selectImage1 == null)
			selectImage1 = GameScreen.loadImage("/imgSelect01.png");
		if (selectImage2 == null)
			selectImage2 = GameScreen.loadImage("/imgSelect02.png");
		// The highlighted choice gets the cursor and its animated sprite, and the other choice is
		// drawn as a static image clipped to a fixed box.
		if (firstPlayerSelected) {
			selectCursorSprite.drawAnimated(g, 30, 30);
			selectPlayer1Sprite.drawAnimated(g, 60, 29);
			g.setClip(60, 80, 54, 40);
			g.drawImage(selectImage2, 60, 80, Graphics.LEFT | Graphics.TOP);
		} else {
			selectCursorSprite.drawAnimated(g, 30, 80);
			selectPlayer2Sprite.drawAnimated(g, 60, 80);
			g.setClip(60, 29, 55, 41);
			g.drawImage(selectImage1, 60, 29, Graphics.LEFT | Graphics.TOP);
		}
		// Keys 11 and 13 both toggle the choice. clearInput follows, so one press flips it only
		// once.
		if ((this.isKeyHeld((byte) 11)) || (this.isKeyHeld((byte) 13))) {
			firstPlayerSelected = (!firstPlayerSelected);
			this.clearInput();
		}
		// Keys 14 and 17 confirm the choice. The two branches differ only in the value stored in
		// GameScreen.firstPlayer, and both go to loading (2) and free the select-screen images.
		if (firstPlayerSelected) {
			if ((this.isKeyHeld((byte) 14)) || (this.isKeyHeld((byte) 17))) {
				GameScreen.firstPlayer = true;
				this.setState((byte) 2);
				selectPlayer1Sprite = null;
				selectPlayer2Sprite = null;
				selectCursorSprite = null;
				selectImage1 = null;
				selectImage2 = null;
				firstPlayerSelected = true;
			}
		} else if ((this.isKeyHeld((byte) 14)) || (this.isKeyHeld((byte) 17))) {
			GameScreen.firstPlayer = false;
			this.setState((byte) 2);
			selectPlayer1Sprite = null;
			selectPlayer2Sprite = null;
			selectCursorSprite = null;
			selectImage1 = null;
			selectImage2 = null;
			firstPlayerSelected = true;
		}
	}

	/**
	 * Each frame runs one loadResources step and then increments loadStep, and step 12 sets
	 * loadingDone. Starting from loadStep 0, steps 0 through 12 take 13 frames, and the next frame
	 * starts the game. The progress bar grows 10 px per step and is capped at 100 px.
	 */
	private void paintLoading(Graphics g) {
		if (super.loadingDone) {
			// loadStep goes back to 0 so that a later load starts from the first step again.
			super.loadStep = 0;
			startNewGame();
			// stateTimer is set to 10 because the intro screen draws its title only on the frame
			// the timer equals 10.
			super.stateTimer = 10;
			this.startFade((byte) 7);
		} else {
			loadResources(super.loadStep++);
			super.drawScrollingLayer(g, false, super.backgroundImage);
			g.setColor(16777215);
			g.drawString(GameScreen.frameCounter / 2 % 2 == 0 ? "\u8bf7\u7a0d\u5019." : "\u8bf7\u7a0d\u5019...", 50, 55, Graphics.LEFT | Graphics.TOP);
			g.setColor(16777215);
			g.fillRect(10, 70, 10 * (super.loadStep > 10 ? 10 : super.loadStep), 5);
		}
	}

	private void paintBackground(Graphics g) {
		paintLayers(g);
	}

	/**
	 * The keys are checked before the overlay is drawn, so the overlay still appears on the frame
	 * of leaving. Key 17 returns to the menu (4) with menuIndex 1, and key 18 resumes gameplay
	 * (5).
	 */
	private void paintPause(Graphics g) {
		if (this.isKeyHeld((byte) 17)) {
			this.setState((byte) 4);
			super.menuIndex = 1;
		} else if (this.isKeyHeld((byte) 18)) {
			this.setState((byte) 5);
		}

		this.clearInput();

		g.setColor(16777215);
		g.fillRect(33, 65, 60, 20);
		g.fillRect(0, 125, 128, 1);
		g.setColor(12303291);
		g.fillRect(0, 126, 128, 18);
		g.setColor(2448385);

		// The title shows only on even frames, so it blinks.
		if (GameScreen.frameCounter % 2 == 0) {
			g.drawString("\u6682\u505c\u4e2d", 64, 66, Graphics.HCENTER | Graphics.TOP);
		}

		g.setColor(0);
		g.drawString("\u9000\u51fa", 0, 142, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("\u7ee7\u7eed", 128, 142, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * The screen is drawn only on the frame stateTimer equals 10, and the large font set here
	 * carries over into later states through paint's setFont. The prompt from GameData text 11
	 * appears on the single frame the timer drops from 2 to 1. Once the timer is 0, any new key
	 * press resets levelIndex and goes to name entry (15) if the score beats rankScores[4], and to
	 * the menu (4) otherwise.
	 */
	private void paintGameOver(Graphics g) {
		if (super.stateTimer == 10) {
			g.setColor(0);
			g.fillRect(0, 0, 128, 144);
			g.setColor(243, 180, 54);
			super.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			g.drawString("\u5931\u8d25", 64, 20, Graphics.HCENTER | Graphics.TOP);
		}
		if (super.stateTimer > 0)
			--super.stateTimer;
		if ((super.stateTimer == 0) && (super.pressedKeys != 0)) {
			GameScreen.levelIndex = 0;
			this.setState((GameScreen.score > super.rankScores[4]) ? (byte) 15 : (byte) 4);
			super.menuIndex = 0;
			super.stateTimer = 10;
		} else if (super.stateTimer == 1) {
			g.setColor(16711680);
			g.drawString(GameData.getText(11), 64, 100, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * The title is chosen before levelIndex is incremented, so levelIndex 0 shows the first title
	 * for the level that becomes index 1. After 10 frames this advances levelIndex, builds the
	 * level with startLevel and fades into gameplay. For example, startLevel 1 in GameData makes
	 * startNewGame set levelIndex to 0, this screen then raises it to 1, and setupLayers reads
	 * layerConfig[0].
	 */
	private void paintLevelIntro(Graphics g) {
		if (super.stateTimer == 10) {
			releaseLayers();
			g.setColor(0);
			g.fillRect(0, 0, 128, 144);
			g.setColor(16777215);
			// The small font stays in use only when levelIndex is not 0, 1 or 2, since each of
			// those cases switches to the large font.
			super.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			switch (GameScreen.levelIndex) {
				case 0: {
					g.setColor(243, 180, 54);
					super.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
					g.drawString("\u7b2c 1 \u5173", 64, 20, Graphics.HCENTER | Graphics.TOP);
					break;
				}
				case 1: {
					g.setColor(243, 180, 54);
					super.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
					g.drawString("\u7b2c 2 \u5173", 64, 20, Graphics.HCENTER | Graphics.TOP);
					break;
				}
				case 2: {
					g.setColor(243, 180, 54);
					super.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
					g.drawString("\u7b2c 3 \u5173", 64, 20, Graphics.HCENTER | Graphics.TOP);
				}
			}
		}
		if (super.stateTimer > 0) {
			--super.stateTimer;
		}
		if (super.stateTimer == 0) {
			GameScreen.levelIndex += 1;
			startLevel();
			this.startFade((byte) 5);
			super.stateTimer = 10;
		}
	}

	/**
	 * Follows the same timer, prompt and exit logic as paintGameOver, with a different title.
	 */
	private void paintVictory(Graphics g) {
		if (super.stateTimer == 10) {
			g.setColor(0);
			g.fillRect(0, 0, 128, 144);
			g.setColor(243, 180, 54);
			super.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			g.drawString("\u80dc\u5229", 64, 20, Graphics.HCENTER | Graphics.TOP);
		}
		if (super.stateTimer > 0) {
			--super.stateTimer;
		}
		if ((super.stateTimer == 0) && (super.pressedKeys != 0)) {
			GameScreen.levelIndex = 0;
			this.setState((GameScreen.score > super.rankScores[4]) ? (byte) 15 : (byte) 4);
			super.menuIndex = 0;
			super.stateTimer = 10;
		} else if (super.stateTimer == 1) {
			g.setColor(16711680);
			g.drawString(GameData.getText(11), 64, 100, Graphics.HCENTER | Graphics.TOP);
		}
	}

	private void startNewGame() {
		super.gameStarted = true;
		GameScreen.player = new Unit(-20, 90);
		// paintHud draws lives - 1 icons, so 4 lives show 3 icons.
		GameScreen.lives = 4;
		GameScreen.score = 0;
		GameScreen.sideMounts = 0;
		// This is one below the starting level because paintLevelIntro increments levelIndex
		// before startLevel runs.
		GameScreen.levelIndex = ((byte) (GameData.startLevel - 1));
	}

	/**
	 * Puts the player at stage 5 for the automatic fly-in, at -20 px by 90 px with hurtTimer 20.
	 * It empties all four actor arrays and zeroes their counters together, so the count invariant
	 * holds. The order matters: waves must be loaded before spawnState is sized and before
	 * startWave reads them. setupLayers uses levelIndex - 1, so levelIndex must be at least 1
	 * here.
	 */
	private void startLevel() {
		GameScreen.player.hurtTimer = 20;
		GameScreen.player.posX = -2000;
		GameScreen.player.posY = 9000;
		GameScreen.bombTriggered = false;

		GameScreen.pickupCount = 0;
		GameScreen.enemyCount = 0;
		GameScreen.enemyShotCount = 0;
		GameScreen.playerShotCount = 0;

		waveIndex = 0;
		endDelay = 15;

		GameScreen.player.stage = 5;
		GameScreen.bombTime = 0;
		for (int i = 0; i < GameScreen.units.length; i++) {
			GameScreen.units[i] = null;
		}
		for (int i = 0; i < GameScreen.enemyShots.length; i++) {
			GameScreen.enemyShots[i] = null;
		}
		for (int i = 0; i < GameScreen.playerShots.length; i++) {
			GameScreen.playerShots[i] = null;
		}
		for (int i = 0; i < GameScreen.pickups.length; i++) {
			GameScreen.pickups[i] = null;
		}
		GameScreen.waves = GameData.getLevelData(GameScreen.levelIndex);
		byte max = 0;
		for (int u = 0; u < GameScreen.waves.length; u++) {
			if (GameScreen.waves[u].length > max) {
				max = (byte) GameScreen.waves[u].length;
			}
		}
		// spawnState gets one row per row of the longest wave, so any group index of any wave
		// fits. For example, waves with 3 and 5 rows give a 5x3 array.
		spawnState = new byte[max][3];
		startWave(waveIndex);
		setupLayers();
		loadLevelEnemies();
		loadPlayerSprites();
	}

	/**
	 * Slots 9-13 are cleared first so sprites from the previous level are dropped. Only levelIndex
	 * 1, 2 and 3 load new ones: slots 9-11, slot 12 and slot 13 respectively.
	 */
	private void loadLevelEnemies() {
		enemySprites[9] = null;
		enemySprites[10] = null;
		enemySprites[11] = null;
		enemySprites[12] = null;
		enemySprites[13] = null;
		switch (GameScreen.levelIndex) {
			case 1: {
				enemySprites[9] = new AnimatedSprite("/enemy9.png", 1, 8, 7);
				enemySprites[10] = new AnimatedSprite("/enemy10.png", 1, 6, 6);
				enemySprites[11] = new AnimatedSprite("/enemy11.png", 1, 23, 19);
				break;
			}
			case 2: {
				enemySprites[12] = new AnimatedSprite("/enemy12.png", 1, 34, 43);
				return;
			}
			case 3: {
				enemySprites[13] = new AnimatedSprite("/enemy13.png", 1, 25, 14);
			}
		}
	}

	/**
	 * The two choices differ only in the player and life images. Bullet slot 1, side-mount slot 0
	 * and item slot 5 get the same sprites either way.
	 */
	private void loadPlayerSprites() {
		bulletSprites[1] = null;
		playerSprite = null;
		playerBlinkSprite = null;
		playerSuperSprite = null;
		lifeIcon = null;
		lifeSprite = null;
		if (GameScreen.firstPlayer) {
			playerSprite = new AnimatedSprite("/player1.png", 1, 15, 12);
			playerBlinkSprite = new AnimatedSprite("/player1_super.png", 1, 15, 12);
			playerSuperSprite = new AnimatedSprite("/player1_super.png", 1, 15, 12);
			lifeSprite = new AnimatedSprite("/life1.png", 1, 18, 13);
			bulletSprites[1] = new AnimatedSprite("/player2_bullet2.png", 1, 15, 8);
			lifeIcon = GameScreen.loadImage("/life1.png");
			GameScreen.sideMountSprites[0] = new AnimatedSprite("/player2_front.png", 1, 10, 7);
			itemSprites[5] = new AnimatedSprite("/player2_front.png", 1, 10, 7);
		} else {
			playerSprite = new AnimatedSprite("/player2.png", 1, 15, 11);
			playerBlinkSprite = new AnimatedSprite("/player2_super.png", 1, 15, 11);
			playerSuperSprite = new AnimatedSprite("/player2_super.png", 1, 15, 11);
			lifeSprite = new AnimatedSprite("/life2.png", 1, 15, 15);
			bulletSprites[1] = new AnimatedSprite("/player2_bullet2.png", 1, 15, 8);
			lifeIcon = GameScreen.loadImage("/life2.png");
			GameScreen.sideMountSprites[0] = new AnimatedSprite("/player2_front.png", 1, 10, 7);
			itemSprites[5] = new AnimatedSprite("/player2_front.png", 1, 10, 7);
		}
	}

	/**
	 * Row 0 of a wave holds only timing: [0][0] is the frame delay before spawning starts. Each
	 * later row is a spawn group: [0] is the units' movement pattern and feeds stepDelay, [1] is how
	 * many to spawn, [2] is their kind (-1 a random kind from 2 to 4), both handed to addActor, and
	 * an optional [3] is the first countdown in tens of frames. Row 0 of
	 * spawnState is never used.
	 */
	private void startWave(byte wave) {
		spawning = true;
		spawnedCount = 0;
		spawnGroupCount = ((byte) GameScreen.waves[wave].length);
		totalToSpawn = 0;
		for (int i = 1; i < spawnGroupCount; i++) {
			// Only column 1 of each group row counts toward the total, and row 0 is skipped.
			totalToSpawn = (byte) (totalToSpawn + GameScreen.waves[wave][i][1]);
		}
		waveDelay = GameScreen.waves[wave][0][0];
		for (int i = 1; i < spawnGroupCount; i++) {
			if (GameScreen.waves[wave][i].length == 4) {
				// The optional column holds tens of frames, so a value of 2 delays the group's
				// first spawn by 20 frames.
				spawnState[i][0] = (byte) (GameScreen.waves[wave][i][3] * 10);
			} else
				spawnState[i][0] = 0;
			// After each spawn, updateEnemies reloads the countdown from this interval.
			spawnState[i][1] = GameScreen.stepDelay(GameScreen.waves[wave][i][0]);
			spawnState[i][2] = 0;
		}
	}

	/**
	 * Uses layerConfig row levelIndex - 1. Column 0 is the foreground flag, and columns 1-6 are
	 * (y, speed) pairs for layers 0, 1 and 2, while every x offset restarts at 0. For example, a
	 * row beginning {1, 10, 2} draws layer 0 at y 10, moves it 2 px left each frame, and paints
	 * layer 2 above the actors.
	 */
	private void setupLayers() {
		foregroundOnTop = (GameData.layerConfig[GameScreen.levelIndex - 1][0] == 1);
		layerScroll[0][0] = 0;
		layerScroll[0][1] = GameData.layerConfig[GameScreen.levelIndex - 1][1];
		layerScroll[0][2] = GameData.layerConfig[GameScreen.levelIndex - 1][2];
		layerScroll[1][0] = 0;
		layerScroll[1][1] = GameData.layerConfig[GameScreen.levelIndex - 1][3];
		layerScroll[1][2] = GameData.layerConfig[GameScreen.levelIndex - 1][4];
		layerScroll[2][0] = 0;
		layerScroll[2][1] = GameData.layerConfig[GameScreen.levelIndex - 1][5];
		layerScroll[2][2] = GameData.layerConfig[GameScreen.levelIndex - 1][6];
		this.loadLayers();
	}

	/**
	 * Steps with no case, such as 0, 3 and 8 to 11, load nothing. Step 12 only marks loading as
	 * done.
	 */
	private void loadResources(int step) {
		switch (step) {
			case 1: {
				enemySprites[2] = new AnimatedSprite("/enemy2.png", 1, 11, 9);
				enemySprites[3] = new AnimatedSprite("/enemy3.png", 1, 11, 10);
				enemySprites[4] = new AnimatedSprite("/enemy4.png", 1, 11, 10);
				break;
			}
			case 2: {
				enemySprites[7] = new AnimatedSprite("/enemy7.png", 1, 11, 11);
				enemySprites[8] = new AnimatedSprite("/enemy8.png", 1, 14, 14);
				return;
			}
			case 4: {
				bulletSprites[6] = new AnimatedSprite("/enemys_bullet1.png", 1, 9, 6);
				bulletSprites[7] = new AnimatedSprite("/enemys_bullet2.png", 1, 12, 12);
				bulletSprites[9] = new AnimatedSprite("/enemys_bullet4.png", 1, 14, 11);
				break;
			}
			case 5: {
				itemSprites[0] = new AnimatedSprite("/addhp.png", 1, 9, 8);
				itemSprites[2] = new AnimatedSprite("/addfire.png", 1, 12, 11);
				itemSprites[3] = new AnimatedSprite("/addbigscore.png", 1, 7, 11);
				break;
			}
			case 6: {
				bulletSprites[2] = new AnimatedSprite("/player_bullet1.png", 1, 12, 13);
				bulletSprites[3] = new AnimatedSprite("/player_bullet2.png", 1, 13, 13);
				break;
			}
			case 7: {
				explosionSprite = new AnimatedSprite("/hurt.png", 1, 15, 15);
				hurtSprite = new AnimatedSprite("/hurt.png", 1, 15, 15);
				break;
			}
			case 12: {
				super.loadingDone = true;
			}
		}
	}

	/**
	 * If a pause or quit key is consumed, the frame ends without updating or drawing. If
	 * updatePlayer starts a fade to the level score or game over screen, drawing is skipped too.
	 * Otherwise layers, items, enemies, player and bullets are drawn back to front, then the
	 * optional foreground layer, then the HUD.
	 */
	private void paintGame(Graphics g) {
		if (handlePauseKeys())
			return;
		updateBullets();
		updateEnemies();
		if (updatePlayer()) {
			return;
		}
		updateItems();
		paintLayers(g);
		paintItems(g);
		paintEnemies(g);
		paintPlayer(g);
		paintBullets(g);
		if (foregroundOnTop) {
			g.setClip(0, 0, 128, 144);
			paintLayer(g, 2);
		}
		paintHud(g);
	}

	/**
	 * Returns true only when key 17 (to the menu with menuIndex 1) or key 18 (to pause, state 17)
	 * was consumed.
	 */
	private boolean handlePauseKeys() {
		if (super.pressedKeys == 0) {
			return false;
		}
		boolean handled = false;
		if (this.consumeKey((byte) 17)) {
			this.setState((byte) 4);
			super.menuIndex = 1;
			handled = true;
		} else if (this.consumeKey((byte) 18)) {
			this.setState((byte) 17);
			handled = true;
		}
		return handled;
	}

	// positions are kept in hundredths of a pixel
	private boolean updatePlayer() {
		if (GameScreen.fireCooldown > 0) {
			GameScreen.fireCooldown -= 1;
		}
		if (GameScreen.player.hurtTimer > 0) {
			GameScreen.player.hurtTimer -= 1;
		}
		if (GameScreen.player.superTime > 0) {
			GameScreen.player.superTime -= 1;
		}
		// Stage 6 drifts right 1 px per frame for the first 10 steps, or while at the right bound,
		// and then drops 10 px per frame for steps 11-30. Stage 5 is the automatic flight, stage 4
		// is player control, and stage 0 waits to respawn.
		switch (GameScreen.player.stage) {
			case 6: {
				if ((GameScreen.player.deathStep <= 10) || (GameScreen.player.posX >= 9800)) {
					GameScreen.player.posX += 100;
				}
				if ((GameScreen.player.deathStep > 10) && (GameScreen.player.deathStep <= 30)) {
					GameScreen.player.posY += 1000;
				}
				GameScreen.player.deathStep++;
				break;
			}
			case 5: {
				if (GameScreen.bombTime > 0) {
					GameScreen.bombTime -= 1;
				}
				if (GameScreen.bombTriggered) {
					GameScreen.bombTriggered = false;
				}
				GameScreen.player.posX += 500;
				// endDelay is nonzero during the fly-in, so control passes to stage 4 once x
				// passes 60 px. From -20 px at 5 px per frame, that takes 17 frames. When endDelay
				// is 0, the player leaves past 148 px and the level score fade starts.
				if (endDelay == 0) {
					if (GameScreen.player.posX > 14800) {
						startFade((byte) 19);
						super.screenTimer = 50;
						return true;
					}
				} else if (GameScreen.player.posX > 6000) {
					GameScreen.player.stage = 4;
				}
				break;
			}
			case 4: {
				if (isKeyHeld((byte) 11)) {
					if (GameScreen.player.posY > 4000) {
						// Movement is bounded to y 40–119 px and x 20–98 px. velX applies
						// only while activeShots is 0.
						GameScreen.player.posY -= GameScreen.moveSpeed + ((GameScreen.activeShots == 0) ? GameScreen.player.velX : 0);
					}
				} else if (isKeyHeld((byte) 13)) {
					// Downward movement happens only when levelIndex is 1, 2 or 3, and each case
					// uses the same 119 px bound.
					switch (GameScreen.levelIndex) {
						case 1: {
							if (GameScreen.player.posY < 11900) {
								GameScreen.player.posY += GameScreen.moveSpeed + ((GameScreen.activeShots == 0) ? GameScreen.player.velX : 0);
							}
							break;
						}
						case 2: {
							if (GameScreen.player.posY < 11900) {
								GameScreen.player.posY += GameScreen.moveSpeed + ((GameScreen.activeShots == 0) ? GameScreen.player.velX : 0);
							}
							break;
						}
						case 3: {
							if (GameScreen.player.posY < 11900) {
								GameScreen.player.posY += GameScreen.moveSpeed + ((GameScreen.activeShots == 0) ? GameScreen.player.velX : 0);
							}

							break;
						}
					}
				}
				if (isKeyHeld((byte) 10)) {
					if (GameScreen.player.posX > 2000) {
						GameScreen.player.posX -=
								GameScreen.moveSpeed + ((GameScreen.activeShots == 0) ? GameScreen.player.velX : 0);
					}
				} else if ((isKeyHeld((byte) 12))
						&& (GameScreen.player.posX < 9800)) {
					GameScreen.player.posX +=
							GameScreen.moveSpeed + ((GameScreen.activeShots == 0) ? GameScreen.player.velX : 0);
				}

				// Firing is automatic, with no key needed. There are at most 5 active shots, and
				// the cooldown is reset to fireInterval after each one.
				if ((GameScreen.activeShots < 5) && (GameScreen.fireCooldown <= 0)) {
					GameScreen.player.fireWeapons();
					GameScreen.fireCooldown = GameScreen.fireInterval;
				}
				// While bombTime is positive in stage 4, explodeBomb runs every frame and also
				// does the countdown.
				if (GameScreen.bombTime > 0) {
					explodeBomb();
				}
				break;
			}
			case 0: {
				// Only the frame where respawnTimer reaches exactly 0 costs a life. If that leaves
				// lives at 0, the game over fade starts; otherwise a fresh Unit replaces the
				// player and side mounts are cleared.
				GameScreen.respawnTimer -= 1;
				if (GameScreen.respawnTimer != 0)
					break;
				GameScreen.lives -= 1;
				if (GameScreen.lives == 0) {
					startFade((byte) 16);
					super.menuIndex = 0;
					return true;
				}
				GameScreen.player = null;
				GameScreen.player = new Unit(-20, 90);

				GameScreen.sideMounts = 0;
				break;
			}
		}
		return false;
	}

	private static void updateItems() {
		byte seen = 0;
		for (int i = 0; i < GameScreen.pickups.length; i++) {
			if (GameScreen.pickups[i] != null) {
				GameScreen.pickups[i].update();
				if (GameScreen.pickups[i].stage == 0) {
					GameScreen.pickups[i] = null;
					GameScreen.pickupCount -= 1;
				} else
					seen = (byte) (seen + 1);
			}
			// The scan stops once seen live entries match pickupCount, so pickupCount must equal the
			// number of non-null slots. If it is higher, the whole array is scanned instead.
			if (seen >= GameScreen.pickupCount)
				return;
		}
	}

	/**
	 * Each live unit is updated, and any that reaches stage 0 is removed. When that empties the
	 * field after spawning is done, the next wave starts. Once waveDelay is used up, each group
	 * spawns one unit whenever its countdown is 0 and then reloads the interval; otherwise the
	 * countdown is decremented. For example, with interval 10 and countdown 0, units appear on
	 * frames 0, 11 and 22, because the 10 decrements take frames 1 to 10.
	 */
	private void updateEnemies() {
		byte seen = 0;
		for (int i = 0; i < GameScreen.units.length; i++) {
			if (GameScreen.units[i] != null) {
				GameScreen.units[i].update();
				if (GameScreen.units[i].stage == 0) {
					GameScreen.units[i] = null;
					GameScreen.enemyCount -= 1;
					if ((GameScreen.enemyCount == 0) && (!spawning)) {
						waveIndex = ((byte) (waveIndex + 1));
						if (waveIndex < GameScreen.waves.length) {
							startWave(waveIndex);
						}
					}
				} else {
					seen = (byte) (seen + 1);
				}
			}
			if (seen >= GameScreen.enemyCount)
				break;
		}
		if (spawning) {
			if (waveDelay == 0) {
				for (int j = 1; j < spawnGroupCount; j++) {
					if (spawnState[j][0] == 0) {
						if (spawnState[j][2] < GameScreen.waves[waveIndex][j][1]) {
							spawnState[j][0] = spawnState[j][1];
							spawnState[j][2] = ((byte) (spawnState[j][2] + 1));
							spawnedCount = ((byte) (spawnedCount + 1));

							GameScreen.addActor(GameScreen.waves[waveIndex][j][0], GameScreen.waves[waveIndex][j][2]);
						}
					} else {
						spawnState[j][0] = ((byte) (spawnState[j][0] - 1));
					}
				}

				if (spawnedCount >= totalToSpawn)
					spawning = false;
			} else {
				waveDelay = ((short) (waveDelay - 1));
			}
		}
		// After the last wave, endDelay counts down first. On a later frame where it is 0 and the
		// player is at stage 4, the player is switched to stage 5, and updatePlayer then flies
		// them off and ends the level.
		if ((waveIndex == GameScreen.waves.length)
				&& (endDelay <= 0)
				&& (GameScreen.player.stage == 4)) {
			GameScreen.player.stage = 5;
		}
		else if ((waveIndex == GameScreen.waves.length) && (endDelay > 0))
			endDelay = ((byte) (endDelay - 1));
	}

	/**
	 * Player shots and enemy shots each get the same update-and-remove pass, and each pass stops
	 * early once its own counter is met.
	 */
	private static void updateBullets() {
		byte seen = 0;
		for (int i = 0; i < GameScreen.playerShots.length; i++) {
			if (GameScreen.playerShots[i] != null) {
				GameScreen.playerShots[i].update();
				if (GameScreen.playerShots[i].stage == 0) {
					GameScreen.playerShots[i] = null;
					GameScreen.playerShotCount -= 1;
				} else
					seen = (byte) (seen + 1);
			}
			if (seen >= GameScreen.playerShotCount)
				break;
		}
		seen = 0;
		for (int i = 0; i < GameScreen.enemyShots.length; i++) {
			if (GameScreen.enemyShots[i] != null) {
				GameScreen.enemyShots[i].update();
				if (GameScreen.enemyShots[i].stage == 0) {
					GameScreen.enemyShots[i] = null;
					GameScreen.enemyShotCount -= 1;
				} else
					seen = (byte) (seen + 1);
			}
			if (seen >= GameScreen.enemyShotCount)
				return;
		}
	}

	private void paintLayers(Graphics g) {
		paintLayer(g, 0);
		paintLayer(g, 1);
		if (!foregroundOnTop)
			paintLayer(g, 2);
	}

	/**
	 * A null layer is skipped, and speed 0 draws the layer fixed in place. Otherwise the offset
	 * moves left by the speed and goes back to 0 once a full image width has scrolled. For
	 * example, with width 200 and speed 3, the offset runs 0, -3, … -198 and then resets instead
	 * of reaching -201. The second copy is needed once the offset falls below 128 - 200 = -72.
	 */
	private void paintLayer(Graphics g, int i) {
		if (super.layerImages[i] == null) {
			return;
		}
		if (layerScroll[i][2] == 0) {
			g.drawImage(super.layerImages[i], layerScroll[i][0], layerScroll[i][1], Graphics.LEFT | Graphics.TOP);
		} else {
			layerScroll[i][0] -= layerScroll[i][2];

			if (layerScroll[i][0] <= -super.layerImages[i].getWidth()) {
				layerScroll[i][0] = 0;
			}

			g.drawImage(super.layerImages[i], layerScroll[i][0], layerScroll[i][1], Graphics.LEFT | Graphics.TOP);

			// draw a second copy so the layer wraps around seamlessly
			if (layerScroll[i][0] < 128 - super.layerImages[i].getWidth()) {
				g.drawImage(super.layerImages[i], layerScroll[i][0] + super.layerImages[i].getWidth(), layerScroll[i][1], Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	private void paintEnemies(Graphics g) {
		byte seen = 0;
		for (int i = 0; i < GameScreen.units.length; i++) {
			if (GameScreen.units[i] != null) {
				// Stage 6 units go through paintDying. Kind 11 also has its own sprite drawn under
				// the explosions, because its branch in paintDying draws only explosions.
				if (GameScreen.units[i].stage == 6) {
					if (GameScreen.units[i].kind == 11) {
						GameScreen.units[i].paint(g, enemySprites[GameScreen.units[i].kind]);
						paintDying(g, GameScreen.units[i]);
					} else
						paintDying(g, GameScreen.units[i]);
				} else {
					GameScreen.units[i].paint(g, enemySprites[GameScreen.units[i].kind]);
					if (GameScreen.units[i].hurtTimer > 0) {
						paintHurt(g, GameScreen.units[i]);
					}
				}
				seen = (byte) (seen + 1);
			}
			if (seen >= GameScreen.enemyCount)
				return;
		}
	}

	private void paintPlayer(Graphics g) {
		// A player at stage 0 is waiting to respawn and is not drawn. paintDying is reached only
		// when both superTime and hurtTimer are 0. While only hurtTimer runs, even and odd values
		// alternate between the normal and blink sprites, and any superTime overrides both.
		if (GameScreen.player.stage == 0) {
			return;
		}
		if ((GameScreen.player.superTime == 0) && (GameScreen.player.hurtTimer == 0)) {
			if (GameScreen.player.stage == 6)
				paintDying(g, GameScreen.player);
			else
				GameScreen.player.paint(g, playerSprite);
		} else if ((GameScreen.player.superTime == 0) && (GameScreen.player.hurtTimer != 0)) {
			if ((GameScreen.player.hurtTimer % 2 == 0))
				GameScreen.player.paint(g, playerSprite);
			else
				GameScreen.player.paint(g, playerBlinkSprite);
		} else {
			GameScreen.player.paint(g, playerSuperSprite);
		}
	}

	/**
	 * Each shot is drawn with the bulletSprites slot named by its kind, so a shot kind must have a
	 * loaded slot.
	 */
	private void paintBullets(Graphics g) {
		byte seen = 0;
		for (int i = 0; i < GameScreen.playerShots.length; i++) {
			if (GameScreen.playerShots[i] != null) {
				GameScreen.playerShots[i].paint(g, bulletSprites[GameScreen.playerShots[i].kind]);
				seen = (byte) (seen + 1);
			}
			if (seen >= GameScreen.playerShotCount)
				break;
		}
		seen = 0;
		for (int i = 0; i < GameScreen.enemyShots.length; i++) {
			if (GameScreen.enemyShots[i] != null) {
				GameScreen.enemyShots[i].paint(g, bulletSprites[GameScreen.enemyShots[i].kind]);
				seen = (byte) (seen + 1);
			}
			if (seen >= GameScreen.enemyShotCount)
				return;
		}
	}

	private void paintItems(Graphics g) {
		byte seen = 0;
		for (int i = 0; i < GameScreen.pickups.length; i++) {
			if (GameScreen.pickups[i] != null) {
				GameScreen.pickups[i].paint(g, itemSprites[GameScreen.pickups[i].kind]);
				seen = (byte) (seen + 1);
			}
			if (seen >= GameScreen.pickupCount)
				return;
		}
	}

	private void paintHud(Graphics g) {
		// Each power point is 2 px of a three-strip bar starting at x 61.
		int powerWidth = GameScreen.player.power * 2;
		g.setClip(0, 0, 128, 144);
		g.setColor(967936);
		g.fillRect(61, 5, powerWidth, 3);
		g.setColor(65365);
		g.fillRect(61, 8, powerWidth, 3);
		g.setColor(11972);
		g.fillRect(61, 11, powerWidth, 3);
		// lost power shrinks away in red
		if (GameScreen.hpTrail > GameScreen.player.power * 2) {
			g.setColor(179, 6, 26);
			g.fillRect(63 + powerWidth - 2, 5, GameScreen.hpTrail - powerWidth, 3);
			g.setColor(132, 8, 10);
			g.fillRect(63 + powerWidth - 2, 8, GameScreen.hpTrail - powerWidth, 3);
			g.setColor(95, 0, 0);
			g.fillRect(63 + powerWidth - 2, 11, GameScreen.hpTrail - powerWidth, 3);
			GameScreen.hpTrail -= 1;
		}
		// Icons are 18 px apart, so 4 lives put icons at x 3, 21 and 39.
		for (int i = 0; i < GameScreen.lives - 1; i++) {
			g.drawImage(lifeIcon, 3 + i * 18, 5, Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(16777215);
		g.drawString(GameScreen.score + "", 123, 20, Graphics.RIGHT | Graphics.TOP);
	}

	/**
	 * Plays a death animation chosen by kind and sets stage to 0 when it ends. Any kind without a
	 * case is removed at once with no animation.
	 */
	private void paintDying(Graphics g, Unit actor) {
		switch (actor.kind) {
			// The boss keeps falling by bossFallOffset and is removed only after at least 50
			// frames and once its drawn y reaches 208 plus half its frame height.
			case 12: {
				int[][] effect = { { -12, 12 }, { -15, -9 }, { 13, 11 }, { 14, -10 } };
				int posX = actor.posX / 100;
				int posY = actor.posY / 100 + bossFallOffset;
				if (GameScreen.frameCounter % 2 == 0) {
					bossFallOffset += 5;
				}
				enemySprites[actor.kind].drawAnimated(g, posX, posY);
				paintExplosions(g, effect, actor.effectFrame, posX, posY, actor);
				actor.effectFrame += 1;
				if ((actor.effectFrame < 50) || (posY < 208 + enemySprites[actor.kind].frameHeight / 2))
					break;
				actor.stage = 0;
				bossFallOffset = 0;
				return;
			}
			case 13: {
				int[][] effect = { { -12, 12 }, { -15, -9 }, { 13, 11 }, { 14, -10 } };
				actor.paint(g, enemySprites[actor.kind]);
				paintExplosions(g, effect, actor.effectFrame, actor.posX / 100, actor.posY / 100, actor);
				actor.effectFrame += 1;
				if (actor.effectFrame < 50)
					break;
				actor.stage = 0;
				break;
			}
			case 11: {
				int[][] effect = { { -9, 2 }, { 10, -4 } };
				if (actor.effectFrame < 30)
					paintExplosions(g, effect, actor.effectFrame, actor.posX / 100, actor.posY / 100, actor);
				else
					actor.stage = 0;
				actor.effectFrame += 1;
				break;
			}
			// Uses effectFrame as the frame number. The offset moves 6 px left per step for steps
			// 1-9, then 2 px left and 10 px down per step for steps 10-20. It ends at deathStep
			// 20, or once posY is 144 px or more.
			case 100: {
				if (actor.deathStep <= 30) {
					playerSuperSprite.drawFrame(actor.effectFrame, g, actor.posX / 100 + actor.offsetX, actor.posY / 100 + actor.offsetY);
					actor.deathStep += 1;
					if (actor.deathStep <= 9) {
						actor.offsetX -= 6;
					}
					if ((actor.deathStep > 9) && (actor.deathStep <= 20)) {
						actor.offsetX -= 2;
						actor.offsetY += 10;
					}
				}
				if ((actor.deathStep < 20) && (actor.posY < 14400)) {
					break;
				}
				actor.stage = 0;
				actor.deathStep = 0;
				return;
			}
			default: {
				actor.stage = 0;
			}
		}
	}

	/**
	 * Only kinds 11-13 draw anything here. Each point is shifted one frame along the 5-frame
	 * cycle, so the blasts are staggered; for example, frame 7 at point 2 draws frame 4.
	 */
	private void paintExplosions(Graphics g, int[][] effect, int frame, int posX, int posY, Unit actor) {
		for (int point = 0; point < effect.length; point++) {
			switch (actor.kind) {
				case 13:
				case 12:
				case 11:
					explosionSprite.drawFrame((frame + point) % 5, g, posX + effect[point][0],
							posY + effect[point][1]);
			}
		}
	}

	private void paintHurt(Graphics g, Unit actor) {
		// The timer is decremented here in paint, so hurtTimer values 4, 3, 2 and 1 draw frames 0,
		// 1, 2 and 3 on successive frames.
		hurtSprite.drawFrame(4 - actor.hurtTimer, g, actor.posX / 100, actor.posY / 100);
		actor.hurtTimer -= 1;
	}

	/**
	 * This is the bomb effect: every enemy in state 1 takes 5 damage, every enemy shot is
	 * removed, and the count is reset to match.
	 */
	private static void explodeBomb() {

		GameScreen.bombTime -= 1;

		byte seen = 0;
		for (int i = 0; i < GameScreen.units.length; i++) {
			if (GameScreen.units[i] != null) {
				if (GameScreen.units[i].stage == 1) {
					// The damage is applied on every frame the bomb is active, so a stage-1 enemy
					// loses 5 per frame for as long as bombTime lasts.
					GameScreen.damageActor(GameScreen.units[i], (byte) 5);
				}
				seen = (byte) (seen + 1);
			}
			if (seen >= GameScreen.enemyCount)
				break;
		}

		seen = 0;
		for (int i = 0; i < GameScreen.enemyShots.length; i++) {
			if (GameScreen.enemyShots[i] != null) {
				seen = (byte) (seen + 1);
				GameScreen.enemyShots[i] = null;
			}
			if (seen >= GameScreen.enemyShotCount)
				break;
		}
		GameScreen.enemyShotCount = 0;
	}
}
