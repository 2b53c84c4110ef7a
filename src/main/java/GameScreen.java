/*
 * Runs a paced frame loop on its own thread, turns key events into bit masks, and draws the
 * front-end screens (logos, cover, menu, options, ranking, name entry and wipe transitions) chosen
 * by screenState. The static fields hold the shared game state: fixed pools of units, shots and
 * pickups with their counters, plus player stats and score. The spawn, damage and drop helpers
 * fill and change these pools. Unlock flags are kept in one record store, and a five-entry ranking
 * in another. Screens change through setState, which runs entry actions and clears input.
 * startFade delays the change until drawTransition has run for ten frames.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public abstract class GameScreen extends Canvas implements CommandListener, Runnable {

   /**
    * Incremented once per pass of run and wrapped to 0..119; its parity drives the blinking in
    * drawCover and drawNameEntry.
    */
   public static byte frameCounter;
   public static byte respawnTimer;
   public static byte playerType;
   public static byte sideMounts;
   public static boolean firstPlayer;
   public static byte weaponLevel;
   public static byte fireInterval;
   public static byte activeShots;
   public static short moveSpeed;
   public static byte stageIndex;
   public static byte levelIndex;
   public static byte bombTime;
   public static boolean bombTriggered;
   public static byte lives;
   public static byte[][][] waves;
   public static Unit player;
   /**
    * A null slot is free; addActor and addActorAt fill the first free slot and increment
    * enemyCount.
    */
   public static Unit[] units;
   public static Missile[] playerShots;
   public static Missile[] enemyShots;
   public static Pickup[] pickups;
   /**
    * Incremented by addPickup; no code here decrements it.
    */
   public static byte pickupCount;
   public static byte enemyCount;
   public static byte playerShotCount;
   public static byte enemyShotCount;
   /**
    * Changed here only by addScore; updateNameInput copies it into the ranking.
    */
   public static int score;
   public static byte hpTrail;
   public static boolean soundEnabled;
   public static boolean hardMode;
   public static AnimatedSprite[] sideMountSprites;
   public byte loadStep;
   public byte stateTimer;
   /**
    * Slots 0, 1 and 2 hold the back, middle and front images of the current levelIndex; null means
    * not loaded.
    */
   public Image[] layerImages;
   /**
    * Frames left in the current wipe; startFade sets it to 10 and drawTransition counts it down to
    * 0.
    */
   public byte wipeTicks;
   /**
    * Bit 0 draws vertical bars and bit 1 horizontal bars, so value 3 draws both.
    */
   public byte wipePattern;
   public byte nextState;
   /**
    * Gates the menu's resume entry (index 1); states 12 and 16 and hideNotify clear it.
    */
   public boolean gameStarted;
   public GameMIDlet midlet;
   public Font font;
   /**
    * Change it through setState so entry actions and the input clear run; only startFade writes it
    * directly.
    */
   public byte screenState;
   /**
    * During a frame it holds the start timestamp, and afterwards the elapsed milliseconds.
    */
   public long lastFrameTime;
   /**
    * Volatile so the null written by stop is seen by the loop in run.
    */
   private volatile Thread thread;
   /**
    * One bit per key that is down: bits 0-9 are digits 0-9, 10-14 are left, up, right, down and
    * fire, 15 is star, 16 is pound, and 17, 18 and 19 are the codes ±21, ±22 and ±20.
    */
   public int heldKeys;
   /**
    * Bits that went down since the last clear, in the same layout as heldKeys; isKeyHeld and
    * consumeKey take the bit index.
    */
   public int pressedKeys;
   private Image logoImage;
   /**
    * Frames into the logo sequence: 0-24 show the first logo, 25-49 the second, and 50 ends it.
    */
   private byte logoTick;
   public Image backgroundImage;
   public byte menuIndex;
   public Image coverImage;
   public Image moneyImage0;
   public Image moneyImage1;
   public Image msgImage;
   /**
    * 0 selects the sound row and 1 the hardMode row.
    */
   public byte optionIndex;
   public byte screenTimer;
   /**
    * Three name slots with '_' as empty; created on entering state 15 and dropped after the
    * ranking is saved.
    */
   public char[] nameChars;
   public byte nameCursor;
   /**
    * Cell 0..27 of the name-entry grid: 0-25 letters, 26 '_', 27 the back entry.
    */
   public byte letterCursor;
   /**
    * Six entries kept parallel with rankScores by sortRanking; five are persisted and the sixth
    * receives a new entry before sorting.
    */
   public String[] rankNames;
   public int[] rankScores;
   public boolean loadingDone;
   public static Unlocker gameData;
   private static Random random;
   public Form helpForm;
   /**
    * Shared by drawScrollingLayer, which adds 2, and drawMenu, which subtracts 2; both keep it
    * within 0..128.
    */
   public int scrollOffset;
   // Unlock flags, persisted in the record store
   public static byte[] saveData;
   public Image bufferImage;
   public static byte fireCooldown;

   public GameScreen(GameMIDlet midlet) {
      this.loadStep = 0;
      this.layerImages = new Image[3];
      this.wipeTicks = 0;
      this.wipePattern = 1;
      this.gameStarted = false;
      this.midlet = null;
      this.screenState = 0;
      this.heldKeys = 0;
      this.pressedKeys = 0;
      this.logoImage = null;
      this.logoTick = 0;
      this.menuIndex = 0;
      this.optionIndex = 0;
      this.screenTimer = 0;
      this.rankNames = null;
      this.rankScores = null;
      this.loadingDone = false;
      this.helpForm = null;
      this.scrollOffset = 0;
	  // loadProgress runs next and must come before anything reads saveData; checkUnlocked later
	  // uses this gameData.
	  gameData = new Unlocker(midlet, "/game.png");
      loadProgress();
      this.midlet = midlet;
      this.backgroundImage = this.loadImage("/back1.png");
      this.setFullScreenMode(true);
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.loadingDone = false;	  
      soundEnabled = true;
	  // The first screen is state 11 and is set without a fade.
	  this.setState((byte)11);
      // The defaults have six entries, already in descending order, so the last slot is free for
      // name entry.
      if(!this.loadRanking()) {
         this.rankNames = new String[]{"AAA", "AAA", "AAA", "AAA", "AAA", "AAA"};
         this.rankScores = new int[]{30000, 20000, 10000, 5000, 2000, 1000};
      }
   }
   
 
   /**
    * Dropping the references lets the images be collected; loadLayers reloads them on the next
    * entry to state 5.
    */
   public final void releaseLayers() {
	   this.layerImages[2] = this.layerImages[1] = this.layerImages[0] = null;
   }
   
   
   /**
    * Only empty slots are loaded, so resuming state 5 reuses images still held; levelIndex 2 loads
    * "/back2.png", "/middle2.png" and "/front2.png".
    */
   public final void loadLayers() {
      if(this.layerImages[0] == null) {
         this.layerImages[0] = this.loadImage("/back" + levelIndex + ".png");
      }

      if(this.layerImages[1] == null) {
         this.layerImages[1] = this.loadImage("/middle" + levelIndex + ".png");
      }

      if(this.layerImages[2] == null) {
         this.layerImages[2] = this.loadImage("/front" + levelIndex + ".png");
      }

   }

   /**
    * Any failure, including a missing resource, yields null, so callers must test the result.
    */
   public static final Image loadImage(String path) {
      Image image = null;

      try {
         image = Image.createImage(path);
      } catch (Exception e) {
         return null;
      }

      return image;
   }

   public static int nextRandom() {
      // The shift pair clears the sign bit, giving 0..2147483647; for example -1 becomes
      // 2147483647. This keeps the % results in randomInt and onActorKilled non-negative.
      return random.nextInt() << 1 >>> 1;
   }

   /**
    * Inclusive range: for (2, 4), nextRandom() % 3 gives 0..2, plus 2. max must be at least min,
    * since max == min - 1 divides by zero.
    */
   public static int randomInt(int min, int max) {
      return nextRandom() % (max - min + 1) + min;
   }

   // Bitwise integer square root
   public static int integerSqrt(int value) {
	   // Builds the root one bit at a time from bit 15 down, keeping rem equal to result squared.
	   // The candidate is (result + bit)² expanded as result² + 2·result·bit + bit². For value 10,
	   // shift 1 accepts 4 (result 2) and shift 0 accepts 9 (result 3), so it returns 3.
	   int rem = 0; int bit = 32768; int result = 0;
      for(int shift = 15; shift >= 0; --shift) {
         int candidate;
         if((candidate = rem + (result << shift + 1) + (bit << shift)) <= value) {
            result |= bit;
            rem = candidate;
         }

         bit >>= 1;
      }

      return result;
   }
   
   public static byte stepDelay(int pattern) {
      // Patterns 0 and 1 give 15, and every other pattern gives 9.
      byte delay;
      switch(pattern) {
      case 0:
      case 1:
         delay = 15;
         break;
      default:
         delay = 9;
      }

      return delay;
   }
 
   /**
    * When all slots are taken the request is dropped and enemyCount is unchanged.
    */
   public static void addActor(int pattern, byte kind) {
	   if(kind == -1) {
         // -1 asks for a random kind from 2 to 4.
         kind = (byte)randomInt(2, 4);
      }

      for(int i = 0; i < units.length; ++i) {
         if(units[i] == null) {
            units[i] = new Unit(pattern, kind);
            ++enemyCount;
            return;
         }
      }

   }

   /**
    * Same first-free-slot search as addActor, but the position and dropping flag go to the Unit
    * constructor.
    */
   public static void addActorAt(int pattern, byte kind, int posX, int posY, boolean dropping) {
      for(int i = 0; i < units.length; ++i) {
         if(units[i] == null) {
            units[i] = new Unit(pattern, kind, posX, posY, dropping);
            ++enemyCount;
            break;
         }
      }

   }

   /**
    * If power stays positive, superTime restarts at 9. Otherwise power is clamped to 0 and stage
    * set to 6, so power 5 hit by 7 ends at 0, not -2.
    */
   public static void damagePlayer(byte damage) {
      // While bombTime is positive, the player takes no damage.
      if(bombTime > 0) {
         return;
      }
      player.power -= damage;
     if(player.power > 0) {
         player.superTime = 9;	  
      }
	  else  {
         player.power = 0;
         player.stage = 6;
         bombTriggered = false;		 
      }

   }

 
   /**
    * The hurt timer starts only when it is zero, so hits during it don't extend it. On a kill the
    * stage is set before onActorKilled, which still reads posX and posY.
    */
   public static void damageActor(Unit actor, byte damage) {
      actor.power -= damage;
     if(actor.power <= 0) {
         // The actor's scoreValue is added to the score on the killing hit.
         addScore(actor.scoreValue);
         actor.stage = 6;
         onActorKilled(actor);		 		 		 
      }
	  else if(actor.hurtTimer == 0) {
         actor.hurtTimer = 4;		 
      }

   }

   
   // Drops pickups depending on the killed actor's kind and a random roll
   public static void onActorKilled(Unit actor) {
      int posX;
      int posY;
      switch(actor.kind) {
      case 2:
      case 3:
      case 4:
         // Roll 0..99: 60, 70, 80 and 90 drop type 3 worth 500 + kind × 200 (kind 3 gives 1100);
         // 79 drops type 2; 89 drops nothing; 99 drops type 0 worth 10.
         int roll = nextRandom() % 100;
         switch(roll) {
         case 60:
         case 70:
         case 80:
         case 90:
            addPickup(actor.posX, actor.posY, 3, 500 + actor.kind * 200);
            return;
         case 79:
            addPickup(actor.posX, actor.posY, 2, 0);
            return;
         case 89:
            return;
         case 99:
            addPickup(actor.posX, actor.posY, 0, 10);
            return;
         default:
            // The remaining rolls 50-59 drop type 5, one roll in ten; every other roll drops
            // nothing.
            switch(roll / 10) {
            case 5:
               addPickup(actor.posX, actor.posY, 5, 0);
               break;
            }
            return;
         }
      case 7:
         // Two separate rolls: the first gives type 0 about one time in three, the second type 5
         // about one in three of the rest, and otherwise type 3 worth 1900.
         if(nextRandom() % 3 == 0) {
            posX = actor.posX;
            posY = actor.posY;
            break;
         }
         if(nextRandom() % 3 == 1) {
            addPickup(actor.posX, actor.posY, 5, 0);
            return;
         }
         addPickup(actor.posX, actor.posY, 3, 500 + actor.kind * 200);
         return;
      case 8:
         // Kind 8 always drops type 3 worth 2100 and also type 0, offset by 1000 and 2000 from the
         // actor.
         addPickup(actor.posX, actor.posY, 3, 500 + actor.kind * 200);
         posX = actor.posX + 1000;
         posY = actor.posY + 2000;
         break;
      default:
         return;
      }

	   // Reached only by the first kind-7 branch (at the actor's position) and by kind 8 (at the
	   // offset position).
	   addPickup(posX, posY, 0, 10);
   }
   
  
    /**
     * Takes the first free of the ten slots; when all are full the pickup is dropped.
     */
    public static void addPickup(int posX, int posY, int type, int value) {
      for(int i = 0; i < pickups.length; ++i) {
         if(pickups[i] == null) {
            pickups[i] = new Pickup(posX, posY, type, value);
            ++pickupCount;
            break;
         }
      }

   }

   public static void addScore(int amount) {
       score += amount;
   }


   /**
    * clearInput at the end means the key that caused the change is not read again by the new
    * screen.
    */
   public final void setState(byte newState) {
      this.screenState = newState;
      switch(this.screenState) {
      case 4:
         this.releaseLayers();
         playMenuMusic();
         break;
      case 5:
         this.loadLayers();
         break;
	  case 12:
      case 16:
         this.releaseLayers(); this.gameStarted = false;
         break;
      case 15:
         this.nameChars = new char[]{'_', '_', '_'}; 
         this.nameCursor = 0; this.letterCursor = 0;
         break;
      }

      clearInput();
   }

   /**
    * Writes screenState directly, so the entry actions and the input clear for nextState wait
    * until drawTransition calls setState after ten frames; wipePattern is 1..3.
    */
   public final void startFade(byte nextState) {
      this.screenState = 13;
      this.nextState = nextState;
      this.wipeTicks = 10;
      this.wipePattern = (byte)(nextRandom() % 3 + 1);
   }

   /**
    * The loop in run is tied to the identity of this field, so a thread started earlier exits once
    * the field is replaced.
    */
   public final synchronized void start() {
      (this.thread = new Thread(this)).start();
   }

   /**
    * The loop exits at its next check, after finishing the current frame and any wait of up to 100
    * ms.
    */
   public final synchronized void stop() {
      this.thread = null;
   }

   public void run() {
      Thread current = Thread.currentThread();

      while(true) {
         // Runs until stop clears thread or start replaces it; the outer loop then returns at
         // once.
         while(current == this.thread) {
            try {
               frameCounter = (byte)(frameCounter + 1);
			   frameCounter = frameCounter >= 120 ? 0 : frameCounter;
               this.lastFrameTime = System.currentTimeMillis();
               if(this.isShown()) {
                  // The state-20 screen is painted before checkUnlocked runs. Progress is then
                  // saved and the state becomes 4 on success or 11 otherwise.
                  if(this.screenState == 20) {
                     this.repaint();
                     this.serviceRepaints();
                     if(checkUnlocked()) {
                        saveProgress();
                        clearInput();
                        this.setState((byte)4);
                     } else {
                        saveProgress();
                        clearInput();
                        this.setState((byte)11);
                     }
                  }

                  this.repaint();
                  this.serviceRepaints();
               }

               // Frames are paced to 100 ms: a frame that took 30 ms waits 70 ms, while one taking
               // 100 ms or more only yields.
               this.lastFrameTime = System.currentTimeMillis() - this.lastFrameTime;
               if(this.lastFrameTime < 100L) {
                  synchronized(this) {
                     this.wait(100L - this.lastFrameTime);
                  }
               } else {
                  Thread.yield();
               }
            } catch (Exception e) {
            }
         }

         return;
      }
   }

   // Sets one bit per key code and game action; pressedKeys latches the keys pressed since the last clear
   public void keyPressed(int keyCode) {
      // Only bits that were not set before count as new presses, so another keyPressed for a key
      // already down adds nothing to pressedKeys.
      int heldBefore = this.heldKeys;
      switch(keyCode) {
      case -22:
      case 22:
         this.heldKeys |= 262144;
         break;
      case -21:
      case 21:
         this.heldKeys |= 131072;
         break;
      case -20:
      case 20:
         this.heldKeys |= 524288;
         break;
      case Canvas.KEY_POUND:
	   this.heldKeys |= 65536;
         break;
      case Canvas.KEY_STAR:
	  this.heldKeys |= 32768;
         break;
      case Canvas.KEY_NUM0:
         this.heldKeys |= 1;
         break;
      case Canvas.KEY_NUM1:
        this.heldKeys |= 2;
         break;
      case Canvas.KEY_NUM2:
         this.heldKeys |= 4;
         break;
      case Canvas.KEY_NUM3:
        this.heldKeys |= 8;
		   break;
      case Canvas.KEY_NUM4:
         this.heldKeys |= 16;
         break;
      case Canvas.KEY_NUM5:
		this.heldKeys |= 32;
         break;
      case Canvas.KEY_NUM6:
        this.heldKeys |= 64;
         break;
      case Canvas.KEY_NUM7:
         this.heldKeys |= 128;
         break;
      case Canvas.KEY_NUM8:
        this.heldKeys |= 256;
         break;
      case Canvas.KEY_NUM9:
         this.heldKeys |= 512;
         break;
      }

      // Also checks the device's game-action mapping, so one key can set both a digit bit and an
      // action bit.
      switch(this.getGameAction(keyCode)) {
      case Canvas.UP:
	this.heldKeys |= 2048;
         break;
      case Canvas.LEFT:
	this.heldKeys |= 1024;
         break;
      case Canvas.RIGHT:
	this.heldKeys |= 4096;
         break;
      case Canvas.DOWN:
	this.heldKeys |= 8192;
         break;
      case Canvas.FIRE:
	this.heldKeys |= 16384;
         break;
      }
	
	// pressedKeys keeps the presses until clearInput or a consuming check, so a press and release
	// within one frame is not lost.
	this.pressedKeys |= this.heldKeys & ~heldBefore;

   }

   /**
    * Each constant is the complement of the bit set in keyPressed, for example -2049 == ~2048. A
    * release leaves pressedKeys alone, so a quick tap is still latched.
    */
   public void keyReleased(int keyCode) {
      switch(keyCode) {
      case -22:
      case 22:
	this.heldKeys &= -262145;
         break;
      case -21:
      case 21:
	      this.heldKeys &= -131073;
         break;
      case -20:
      case 20:
	this.heldKeys &= -524289;
         break;
      case Canvas.KEY_POUND:
	this.heldKeys &= -65537;
         break;
      case Canvas.KEY_STAR:
	this.heldKeys &= -32769;
         break;
      case Canvas.KEY_NUM0:
	this.heldKeys &= -2;
         break;
      case Canvas.KEY_NUM1:
        this.heldKeys &= -3;
         break;
      case Canvas.KEY_NUM2:
	this.heldKeys &= -5;
         break;
      case Canvas.KEY_NUM3:
	this.heldKeys &= -9;
         break;
      case Canvas.KEY_NUM4:
	this.heldKeys &= -17;
         break;
      case Canvas.KEY_NUM5:
	this.heldKeys &= -33;
         break;
      case Canvas.KEY_NUM6:
	this.heldKeys &= -65;
         break;
      case Canvas.KEY_NUM7:
        this.heldKeys &= -129;
         break;
      case Canvas.KEY_NUM8:
	this.heldKeys &= -257;
         break;
      case Canvas.KEY_NUM9:
	this.heldKeys &= -513;
         break;
      }

      switch(this.getGameAction(keyCode)) {
      case Canvas.UP:
	this.heldKeys &= -2049;
         break;
      case Canvas.LEFT:
	this.heldKeys &= -1025;
         break;
      case Canvas.RIGHT:
	this.heldKeys &= -4097;
         break;
      case Canvas.DOWN:
	this.heldKeys &= -8193;
         break;
      case Canvas.FIRE:
	this.heldKeys &= -16385;
         break;
      }

   }

   /**
    * A latched press returns true once and clears only its latch; otherwise it reports the held
    * state. In || chains, short-circuiting leaves the later latches set until clearInput.
    */
   public final boolean isKeyHeld(byte keyBit) {
      if((this.pressedKeys >>> keyBit & 1) == 1) {
         this.pressedKeys &= ~(1 << keyBit);
         return true;
      } else {
         return (this.heldKeys >>> keyBit & 1) == 1;
      }
   }

   /**
    * Also clears the held bit, so a key kept down reports once and then not again until it is
    * pressed again.
    */
   public final boolean consumeKey(byte keyBit) {
      if((this.pressedKeys >>> keyBit & 1) == 1) {
         this.pressedKeys &= ~(1 << keyBit);
         this.heldKeys &= ~(1 << keyBit);
         return true;
      } else {
         return false;
      }
   }


   /**
    * Keys still physically down are not reported again until their next keyPressed.
    */
   public final void clearInput() {
      this.heldKeys = this.pressedKeys = 0;
   }

   /**
    * The form is built once and reused until its Back command clears it; state 4 is set so
    * returning shows the menu.
    */
   public final void showHelpForm() {
      if(this.helpForm == null) {
         this.helpForm = new Form(GameData.getText(8));
         this.helpForm.append(GameData.getText(7));
         this.helpForm.addCommand(new Command(GameData.getText(16), Command.BACK, 1));
         this.helpForm.setCommandListener(this);
      }

      this.midlet.display.setCurrent(this.helpForm);
      this.setState((byte)4);
   }

   /**
    * Clearing helpForm makes showHelpForm build a fresh form next time.
    */
   public void commandAction(Command cmd, Displayable d) {
      // The Back command added in showHelpForm returns to the game screen.
      if(d == this.helpForm && cmd.getCommandType() == Command.BACK) {
         this.midlet.display.setCurrent(this);
         this.helpForm = null;
      }

   }

   public void hideNotify() {
      // Losing the screen during state 5 moves to state 17. Any other state goes to state 4 and
      // clears gameStarted.
      if(this.screenState == 5) {
         this.setState((byte)17);
      } else {
         this.setState((byte)4);
         this.gameStarted = false;
       }

   }

   public final void drawLogo(Graphics g) {
      // A key press skips to the next logo, or past the last one
      if(this.pressedKeys != 0 || this.heldKeys != 0) {
        // A press during the first logo jumps to 25 and a press during the second jumps to 50. The
        // input is cleared so the same press doesn't skip twice.
        this.logoTick = (byte)(this.logoTick < 25 ? 25 : 50);
        clearInput();
      }

      if(this.logoTick >= 50) {
         if(this.logoImage != null) {
            this.logoImage = null;
            System.gc();
         }

         this.logoTick = 0;
         this.setState((byte)11);
      } else {
         // The image is loaded only on ticks 0 and 25 and dropped after drawing. At the 100 ms
         // pace, each logo phase lasts about 2.5 seconds.
         switch(this.logoTick) {
         case 0:
            this.logoImage = this.loadImage("/logo_0.png");
            break;
         case 25:
            this.logoImage = this.loadImage("/logo_1.png");
         }

         if(this.logoImage != null) {
            g.setColor(16777215);

            // The 128 by 144 screen size is used as a fixed value throughout.
            g.fillRect(0, 0, 128, 144);
			 g.drawImage(this.logoImage, 64, 72, Graphics.HCENTER | Graphics.VCENTER);
            this.logoImage = null;
         }

         ++this.logoTick;
      }

   }

   /**
    * Draws one copy with its left edge at scrollOffset and one with its right edge there; for an
    * image 128 pixels wide the two cover the screen with no gap.
    */
   public final void drawScrollingLayer(Graphics g, boolean scroll, Image image) {
      g.drawImage(image, this.scrollOffset, 0, Graphics.LEFT | Graphics.TOP);
      g.drawImage(image, this.scrollOffset, 0, Graphics.RIGHT | Graphics.TOP);
      if(!scroll) {
         return;
      }

      scrollOffset += 2;
      if(scrollOffset >= 128) {
         scrollOffset = 0;
      }

   }

   /**
    * When updateMenu reports that a selection left the menu, this frame draws nothing.
    */
   public final void drawMenu(Graphics g) {
      if(updateMenu()) {
         return;
      }

      // Scrolls opposite to drawScrollingLayer and wraps from 0 back to 128, using the same shared
      // offset.
      scrollOffset -= 2;
      if(scrollOffset <= 0) {
         scrollOffset = 128;
      }

      g.drawImage(this.backgroundImage, scrollOffset, 0, Graphics.LEFT | Graphics.TOP);
      g.drawImage(this.backgroundImage, scrollOffset, 0, Graphics.RIGHT | Graphics.TOP);
      g.setColor(16776960);
      // Entries sit 20 pixels apart from y = 10; the highlighted one is drawn again in red over
      // its yellow copy.
      for(int i = 0; i < GameData.indexTable.length; ++i) {
         g.drawString(GameData.getText(GameData.indexTable[i]), 64, 10 + i * 20, Graphics.HCENTER | Graphics.TOP);
      }

      g.setColor(16711680);
      g.drawString(GameData.getText(GameData.indexTable[menuIndex]), 64, 10 + menuIndex * 20, Graphics.HCENTER | Graphics.TOP);
   }

   /**
    * Bits 14 (fire) and 17 select; bits 11 and 13 move up and down with wrap-around. It returns
    * true when the chosen entry isn't 1, and clears input in every case that had a press.
    */
   private boolean updateMenu() {
      boolean exit = false;
      if(this.pressedKeys == 0) {
         return false;
      }

      if(!isKeyHeld((byte)14) && !isKeyHeld((byte)17)) {
         if(isKeyHeld((byte)11)) {
            --menuIndex;
            if(menuIndex < 0) {
               this.menuIndex = (byte)(GameData.indexTable.length - 1);
            }
         } else if(isKeyHeld((byte)13)) {
            ++menuIndex;
            if(this.menuIndex == GameData.indexTable.length) {
               this.menuIndex = 0;
            }
         }
      } else {
         this.selectMenuItem();
         if(this.menuIndex != 1) {
            exit = true;
         }
      }

      clearInput();
      return exit;
   }

   /**
    * 0 starts from level 0 via state 18, 1 resumes state 5 only if a game was started, 2 and 3
    * open states 14 and 8, and 4 stops the loop and exits.
    */
   private void selectMenuItem() {
      switch(this.menuIndex) {
      case 0:
         levelIndex = 0;
         this.setState((byte)18);
         break;
      case 1:
         if(this.gameStarted) {
            this.setState((byte)5);
         }
         break;
      case 2:
         this.setState((byte)14);
         break;
      case 3:
         this.setState((byte)8);
         break;
      case 4:
         this.stop();
         this.midlet.exitApp();
      }

   }

   
   private void playMenuMusic() {
      this.loadImage("/menuselect.png");
   }


   public final void drawOptions(Graphics g) {
      drawScrollingLayer(g, true, this.backgroundImage);
      // Bits 17, 18 and 14 return to the menu. Up and down are clamped to rows 0..1, and left or
      // right toggle the selected row's setting.
      if(isKeyHeld((byte)17) || isKeyHeld((byte)18) || isKeyHeld((byte)14)) {
         this.setState((byte)4);
         return;
      }

      if(isKeyHeld((byte)13)) {
         if(this.optionIndex < 1) {
            ++optionIndex;
         }
      } else if(isKeyHeld((byte)11)) {
         if(this.optionIndex > 0) {
            --optionIndex;
         }
      } else if(isKeyHeld((byte)10)) {
         if(this.optionIndex == 0) {
            soundEnabled = !soundEnabled;
         } else if(this.optionIndex == 1) {
            hardMode = !hardMode;
         }
      } else if(isKeyHeld((byte)12)) {
         if(this.optionIndex == 0) {
            soundEnabled = !soundEnabled;
         } else if(this.optionIndex == 1) {
            hardMode = !hardMode;
         }
      }

      clearInput();
      // The selected row is red and the other yellow; the active choice is white and the inactive
      // one grey.
      g.setColor(this.optionIndex == 0?16711680:16776960);
      g.drawString(GameData.getText(17), 64, 57, Graphics.HCENTER | Graphics.TOP);
      g.setColor(soundEnabled?16777215:8947848);
      g.drawString(GameData.getText(25), 70, 77, Graphics.HCENTER | Graphics.TOP);
      g.setColor(!soundEnabled?16777215:8947848);
      g.drawString(GameData.getText(26), 106, 77, Graphics.HCENTER | Graphics.TOP);
      g.setColor(this.optionIndex == 1?16711680:16776960);
      g.drawString(GameData.getText(22), 64, 97, Graphics.HCENTER | Graphics.TOP);
      g.setColor(hardMode?16777215:8947848);
      g.drawString(GameData.getText(24), 106, 117, Graphics.HCENTER | Graphics.TOP);
      g.setColor(!hardMode?16777215:8947848);
      g.drawString(GameData.getText(23), 70, 117, Graphics.HCENTER | Graphics.TOP);
   }

   // Splits text into lines no wider than width; '|' forces a line break
   public static String[] wrapText(Font font, String text, int width) {
      String[] lines = null;	   
	  Vector bufferLines =  new Vector();
      StringBuffer buffer = new StringBuffer();

      for(int i = 0; i < text.length(); ++i) {
        if(font.stringWidth(buffer.toString() + text.charAt(i)) <= width && text.charAt(i) != '|') {
           buffer.append(text.charAt(i));
        } else {			 
           bufferLines.addElement(buffer.toString());
           buffer.delete(0, buffer.length());
           if(text.charAt(i) != '|') {
              buffer.append(text.charAt(i));
            }
        }
      }
	  
      bufferLines.addElement(buffer.toString());
      lines = new String[bufferLines.size()];
      bufferLines.copyInto(lines);
      return lines;
   }
   
   
   /**
    * Deletion is tried only when some store exists; a failure, such as the named store being
    * absent, is printed and ignored.
    */
   public static void deleteStore(String storeName) {
      if(RecordStore.listRecordStores() != null) {
         try {
            RecordStore.deleteRecordStore(storeName);
            return;
         } catch (Exception e) {
            System.out.println("deleteRMS: " + storeName + e);
            return;
         }
      }
   }

   /**
    * The true flag creates the store when missing; any failure returns null.
    */
   public static RecordStore openStore(String storeName) {
      try {
         return RecordStore.openRecordStore(storeName, true);
      } catch (Exception e) {
         System.out.println("openRMS: " + storeName + e);
         return null;
      }
   }

   public static void closeStore(RecordStore store) {
      try {
         store.closeRecordStore();
      } catch (Exception e) {
         System.out.println("closeRMS: " + e);
      }
   }

   /**
    * Deleting first means the recreated store holds one record with ID 1, the one readStore
    * fetches. Write errors are ignored.
    */
   public static void writeStore(String storeName, byte[] data) {
      deleteStore(storeName);

      RecordStore store;
      if((store = openStore(storeName)) == null) {
         return;
      }else{

      try {
         store.addRecord(data, 0, data.length);
      } catch (Exception e) {
      }
	}

      closeStore(store);
   }

   /**
    * Returns the bytes of record 1, or null when the store can't be opened or the record can't be
    * read.
    */
   public static byte[] readStore(String storeName) {
      RecordStore store;
     if((store = openStore(storeName)) != null) {

      try {
         byte[] data = store.getRecord(1);
         closeStore(store);
         return data;
      } catch (Exception e) {
         closeStore(store);
      }
     }

      closeStore(store);
      return null;
   }

   /**
    * Writes the four saveData bytes to the store; errors are ignored.
    */
   public static void saveProgress() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      try {
         dos.write(saveData);
         writeStore("rmsCrazyToyPatch", baos.toByteArray());
         dos.close();
         baos.close();
      } catch (Exception e) {
      }
   }

   /**
    * Reads up to saveData.length bytes into the existing array; with no record the flags keep
    * their static-initialiser zeros.
    */
   public static void loadProgress() {
      byte[] data;
      if((data = readStore("rmsCrazyToyPatch")) == null) {
         return;
      }

      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);

      try {
         dis.read(saveData);
         dis.close();
         bais.close();
      } catch (Exception e) {
      }

   }

   public final void drawCover(Graphics g) {
      // With no press the cover is drawn; the other images load once and are released when
      // leaving.
      if(this.pressedKeys == 0) {
         if(this.coverImage == null) {
            this.coverImage = this.loadImage("/cover.png");
         }

         if(this.coverImage != null) {
            g.drawImage(this.coverImage, 0, 0, Graphics.LEFT | Graphics.TOP);
         }

         if(this.moneyImage0 == null) {
            this.moneyImage0 = this.loadImage("/money0.png");
            this.moneyImage1 = this.loadImage("/money1.png");
            this.msgImage = this.loadImage("/msg.png");
         }

         if(frameCounter % 2 == 0) {
            // Shown on even frames only, so it blinks. Subtraction binds tighter than >>, so (128
            // - width) / 2 centres it.
            g.drawImage(this.msgImage, 128 - this.msgImage.getWidth() >> 1, 144 - this.msgImage.getHeight() >> 1, Graphics.LEFT | Graphics.TOP);
         }

         if(saveData[3] > 0) {
            g.drawImage(this.moneyImage1, 0, 144 - this.moneyImage1.getHeight(), 0);
         } else {
            g.drawImage(this.moneyImage0, 0, 144 - this.moneyImage0.getHeight(), 0);
         }
      } else if(isKeyHeld((byte)18)) {
         this.coverImage = null;
         this.moneyImage1 = this.moneyImage0 = this.msgImage = null;
         this.midlet.notifyDestroyed();
      } else if(Runtime.getRuntime().totalMemory() > 6291456L) {
		  return;
      } else if(saveData[3] == 0) {
         this.setState((byte)20);
         clearInput();
         this.coverImage = null;
         this.moneyImage1 = this.moneyImage0 = this.msgImage = null;
         System.gc();
         this.repaint();
         this.serviceRepaints();
      } else {
         clearInput();
         this.setState((byte)4);
         this.coverImage = null;
         this.moneyImage1 = this.moneyImage0 = this.msgImage = null;
         System.gc();
      }

   }

   // Unlocks the steps in order; only when the last step succeeds are all flags set
   public static boolean checkUnlocked() {
      // Steps 1-3 are skipped once their flag is set, and step 4 is always retried. If step 2
      // fails, saveData[0] stays 1 and run saves it, so the next call starts at step 2.
      if(saveData[0] > 0 || gameData.tryUnlock(1, true)) {
         saveData[0] = 1;
         if(saveData[1] > 0 || gameData.tryUnlock(2, true)) {
            saveData[1] = 1;
            if(saveData[2] > 0 || gameData.tryUnlock(3, true)) {
               saveData[2] = 1;
               if(gameData.tryUnlock(4, true)) {
                  saveData[0] = 1;
                  saveData[1] = 1;
                  saveData[2] = 1;
                  saveData[3] = 1;
                  return true;
               }
            }
         }
      }

      return false;
   }

   public final void drawTransition(Graphics g) {
      // Each frame draws 2-pixel black bars every 16 pixels at offset (10 - wipeTicks) × 2, from 0
      // to 18. 11 vertical and 13 horizontal bars span past the 128 by 144 area, and at zero
      // setState(nextState) applies the change.
      if(this.wipeTicks == 0) {
         this.setState(this.nextState);
      } else {
         g.setClip(0, 0, 128, 144);
         g.setColor(0);
         int i;
         if((this.wipePattern & 1) == 1) {
            for(i = 0; i < 11; ++i) {
               g.fillRect((10 - this.wipeTicks) * 2 + 16 * i, 0, 2, 144);
            }
         }

         if((this.wipePattern >> 1 & 1) == 1) {
            for(i = 0; i < 13; ++i) {
               g.fillRect(0, (10 - this.wipeTicks) * 2 + 16 * i, 128, 2);
            }
         }

         --this.wipeTicks;
      }

   }

   public static void fillBlack(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, 128, 144);
   }

   public final void drawRanking(Graphics g) {
      // Bits 18, 17 and 14 return to the menu; only the first five entries are drawn.
      if(isKeyHeld((byte)18) || isKeyHeld((byte)17) || isKeyHeld((byte)14)) {
         this.setState((byte)4);
         return;
      }

      fillBlack(g);
      g.setColor(15638306);
      g.drawString("\u6392\u884c\u699c", 64, 10, Graphics.HCENTER | Graphics.TOP);
      g.drawString("\u540d\u6b21", 10, 30, Graphics.LEFT | Graphics.TOP);
      g.drawString("\u59d3\u540d", 40, 30, Graphics.LEFT | Graphics.TOP);
      g.drawString("\u6210\u7ee9", 113, 30, Graphics.RIGHT | Graphics.TOP);
      g.setColor(16777215);
      for(int i = 0; i < 5; ++i) {
         g.drawString(String.valueOf(i + 1), 18, 45 + i * 15, Graphics.LEFT | Graphics.TOP);
         g.drawString(this.rankNames[i], 40, 45 + i * 15, Graphics.LEFT | Graphics.TOP);
         g.drawString(String.valueOf(this.rankScores[i]), 118, 45 + i * 15, Graphics.RIGHT | Graphics.TOP);
      }

   }

   // Quicksort of the ranking by score, descending
   public final void sortRanking(int left, int right) {
	   // Descending quicksort with the first score as pivot. Names are swapped with scores so the
	   // pairs stay aligned, and equal scores stop both scans and are swapped.
	   int low = left; int high = right;
      int pivot = this.rankScores[left];

      while(low < high) {
         while(this.rankScores[low] > pivot) {
            ++low;
         }

         while(this.rankScores[high] < pivot) {
            --high;
         }

         if(low <= high) {
            int tmpScore;
            tmpScore = this.rankScores[low];
            this.rankScores[low] = this.rankScores[high];
            this.rankScores[high] = tmpScore;
            String tmpName = this.rankNames[low];
            this.rankNames[low] = this.rankNames[high];
            this.rankNames[high] = tmpName;
            ++low;
            --high;
         }
      }

      if(high > left) {
         this.sortRanking(left, high);
      }

      if(low < right) {
         this.sortRanking(low, right);
      }

   }

   public final boolean loadRanking() {
      byte[] data;
      // True asks GameData for the stored bytes, which hold five writeUTF/writeInt pairs. The
      // sixth slot stays null/0, and a read error still returns true with what was read.
      if((data = GameData.saveOrLoadRecord(true, null, "rank")) != null) {
	     this.rankNames = new String[6];
         this.rankScores = new int[6];

         try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);

            for(int i = 0; i < this.rankNames.length - 1; ++i) {
               this.rankNames[i] = dis.readUTF();
               this.rankScores[i] = dis.readInt();
            }

            bais.close();
            dis.close();
         } catch (Exception e) {
         }

         return true;
      } else {
         return false;
      }
   }

   public final void saveRanking() {
      // All six are sorted and only the first five written, so the lowest drops. With defaults and
      // a new 2500 in slot 5: 30000, 20000, 10000, 5000, 2500 are kept.
      this.sortRanking(0, this.rankNames.length - 1);

      try {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);

         for(int i = 0; i < this.rankNames.length - 1; ++i) {
            dos.writeUTF(this.rankNames[i]);
            dos.writeInt(this.rankScores[i]);
         }

         GameData.saveOrLoadRecord(false, baos.toByteArray(), "rank");
         dos.close();
         baos.close();
      } catch (Exception e) {
      }

   }

   public final void drawNameEntry(Graphics g) {
      if(updateNameInput()) {
         return;
      }

      fillBlack(g);
      g.setColor(255, 157, 17);
      g.drawString(GameData.getText(21), 5, 5, Graphics.LEFT | Graphics.TOP);

      int k;
      for(k = 0; k < 3; ++k) {
         // The slot under nameCursor blinks on odd frames.
         if(k != this.nameCursor || frameCounter % 2 == 0) {
            g.drawChar(this.nameChars[k], 80 + k * 10, 5, Graphics.LEFT | Graphics.TOP);
         }
      }

      // 26 letters, '_' and a back entry in a 7-column grid
      for(int i = 0; i < 28; ++i) {
         if(i == this.letterCursor) {
            g.setColor(16777215);
         }

         // Cell i sits at column i % 7, row i / 7; 'J' (9) is at column 2, row 1, drawn at (42,
         // 51). Letters are 'A' + i.
         switch(i) {
         case 26:
            g.drawChar('_', 10 + i % 7 * 16, 35 + i / 7 * 16, Graphics.LEFT | Graphics.TOP);
            break;
         case 27:
            g.drawString("\u540e\u9000", 5 + i % 7 * 16, 35 + i / 7 * 16, Graphics.LEFT | Graphics.TOP);
            break;
         default:
            g.drawChar((char)(65 + i), 10 + i % 7 * 16, 35 + i / 7 * 16, Graphics.LEFT | Graphics.TOP);
         }

         if(i == this.letterCursor) {
            g.setColor(255, 157, 17);
         }
      }

      g.setColor(16776960);
      g.drawString("\u9009\u62e9", 12, 136, Graphics.LEFT | Graphics.BOTTOM);
      g.drawString("\u786e\u5b9a", 116, 136, Graphics.RIGHT | Graphics.BOTTOM);
   }

   public final boolean updateNameInput() {
      if(this.pressedKeys == 0) {
         return false;
      }

      boolean exit = false;
      // Bits 17, 19 and 5 enter the current cell; bit 18 saves the name and score into the sixth
      // ranking slot and moves to state 14.
      if(!isKeyHeld((byte)17) && !isKeyHeld((byte)19) && !isKeyHeld((byte)5)) {
         if(isKeyHeld((byte)18)) {
            this.setState((byte)14);
            this.rankNames[this.rankNames.length - 1] = String.valueOf(this.nameChars);
            this.rankScores[this.rankScores.length - 1] = score;
            this.saveRanking();
            this.nameChars = null;
            exit = true;
         } else if(isKeyHeld((byte)10)) {
            // Left and right step by one and wrap within 0..27.
            --letterCursor;
            if(letterCursor < 0) {
      		 letterCursor = 27;

            }
         } else if(isKeyHeld((byte)12)) {
            ++letterCursor;
            if(letterCursor >= 28) {
      		 letterCursor = 0;

            }
         } else if(isKeyHeld((byte)11)) {
            // Up and down move one row of 7, wrapping by 28: 3 up gives 24, and 25 down gives 4.
            letterCursor -= 7;
            if(letterCursor < 0) {
      		 letterCursor = (byte)(28 + this.letterCursor);

           }
         } else if(isKeyHeld((byte)13)) {
            letterCursor += 7;
            if(letterCursor >= 28) {
      		 letterCursor = (byte)(this.letterCursor - 28);

            }
         }
      } else {
	      // A letter or '_' fills the current slot and advances up to slot 2, where later entries
	      // overwrite it. The back cell moves left without erasing.
	      switch(this.letterCursor) {
          case 26:
              this.nameChars[this.nameCursor] = '_';
              if(this.nameCursor < 2) {
                  ++this.nameCursor;
              }
          break;
          case 27:
              if(this.nameCursor > 0) {
                  --this.nameCursor;
              }
          break;
          default:
              this.nameChars[this.nameCursor] = (char)(letterCursor + 65);
              if(this.nameCursor < 2) {
                  ++this.nameCursor;
              }
          }

      }

      clearInput();
      return exit;
   }

   static {
      // saveData has four flags: 0-2 for the unlock steps and 3 for the final unlocked state.
      frameCounter = 0;
      firstPlayer = true;
      moveSpeed = 700;
      stageIndex = 0;
      levelIndex = 0;
      bombTime = 0;
      bombTriggered = false;
      // Fixed pools of 20 actors, 30 player shots, 40 enemy shots and 10 pickups. Adding to a full pool
      // does nothing.
      units = new Unit[20];
      playerShots = new Missile[30];
      enemyShots = new Missile[40];
      pickups = new Pickup[10];
      pickupCount = 0;
      enemyCount = 0;
      playerShotCount = 0;
      enemyShotCount = 0;
      score = 0;
      soundEnabled = false;
      hardMode = false;
      sideMountSprites = new AnimatedSprite[2];
      random = new Random();
     saveData = new byte[4];
   }
}
