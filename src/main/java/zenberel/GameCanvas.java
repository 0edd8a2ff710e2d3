/*
 * Runs a scrolling naval game on a full-screen MIDP canvas, with banner ads above and below it. A
 * battleship near the top drops a mine onto three ships crossing below, while a second mine rises
 * from the ship lane and costs health when it touches the battleship. Each call to paint both
 * draws the frame and advances the game: it scrolls the background, moves ships and mines, checks
 * collisions, adds score, raises the level and steps through the end-of-game sequence, so the game
 * moves only as fast as paints arrive. Key and touch handlers only set movement, firing, selection
 * and pause flags, which paint and moveShip read later; many of these flags are static and shared
 * with other classes. resetGame sets the health bar sizes, speed and starting positions that paint
 * relies on, and the constructor schedules a GameTickTask on a Timer every 100 ms.
 */
package zenberel;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends Canvas {
    private Timer timer;
    private int health;
    private int level;
    private int speed;
    /**
     * Counts ticks while the ready image is shown; tickIntro starts play when it reaches 15.
     */
    private int readyCounter;
    /**
     * mine/mine_x/mine_y is the mine that rises from the ship lane toward the battleship;
     * mine1/mine_x1/mine_y1 is the one the battleship drops.
     */
    private int mine_x;
    private int mine_y;
    private int mine_x1;
    private int mine_y1;
    private Midlet midlet;
    /**
     * Horizontal scroll offset of the background, moving from 0 down to -screenWidth and then
     * wrapping back to 0.
     */
    private int bgX;
    /**
     * endFrameCount counts frames of the game-over or win image, and endDelayCount counts the
     * frames after that; each runs to 20.
     */
    private int endFrameCount;
    private int endDelayCount;
    private int screenWidth;
    private int screenHeight;
    private FullScreenAd fullScreenAd;
    /**
     * 1 makes paint draw the on-screen ok, left and right control images; selectOption sets it.
     */
    public static int controlsShown = 0;
    /**
     * barWidth is the outline of the health bar, and segmentWidth is a fifth of the starting
     * health, so the bar is split into five parts.
     */
    private int barWidth;
    private int segmentWidth;
    private int battleship_x;
    private int battleship_y;
    private int ship1_x;
    private int ship1_y;
    private int ship2_x;
    private int ship2_y;
    private int ship3_x;
    private int ship3_y;
    private int blastX;
    private int blastY;
    private Sprite battleship;
    private Sprite ship1;
    private Sprite ship2;
    private Sprite ship3;
    private Sprite mine;
    private Sprite blast;
    private Sprite mine1;
    private Image readyImage;
    private Image level2Image;
    private Image scoreImage;
    private Image winImage;
    private boolean orientationOk;
    private Font font;
    /**
     * Selects what paint draws: the game with its banners, or the full-screen ad drawn by
     * FullScreenAd.
     */
    public static int MODE_GAME = 1;
    public static int MODE_AD = 3;
    public static int mode = MODE_GAME;
    /**
     * 15 on screens 240 px tall or less, otherwise 0; it pushes the top banner up and the bottom
     * banner and ship lane down by that much.
     */
    private static int offset = 0;
    public static boolean level2;
    public static boolean level3;
    private static boolean showScore;
    public static boolean won;
    /**
     * selection 0 is the top banner, gameIndex (1) is the game itself, and gameIndex + 1 is the
     * bottom banner.
     */
    private int gameIndex;
    private int selection;
    private int minSelection;
    private int maxSelection;
    private String maxScore_str;
    private static double score = 0.0;
    private static double maxScore = 0.0;
    private static boolean moveLeft;
    private static boolean moveRight;
    private static boolean firing;
    private static boolean mineFollows;
    private static boolean hit;
    public static boolean playing;
    private static boolean showReady;
    public static boolean gameOver;
    public static boolean paused;
    public static boolean showBlast;
    /**
     * Both entries hold the same scaled image, drawn side by side so the scroll has no gap.
     */
    private Image[] gameBg;
    private Image battleshipImage;
    private Image ship1Image;
    private Image ship2Image;
    private Image ship3Image;
    private Image mineImage;
    private Image pauseImage;
    private Image okImage;
    private Image level3Image;
    private Image leftImage;
    private Image rightImage;
    private Image blastImage;
    private Image gameOverImage;
    private Image mineImage1;
    /**
     * Index 0 enables the top banner entry and index 1 the bottom one; the constructor uses them
     * to set the selection range.
     */
    private boolean[] bannerEnabled;
    /**
     * The screen's smaller and larger dimensions, passed to FullScreenAd so its images fit either
     * orientation.
     */
    private final int shortSide;
    private final int longSide;

    /**
     * Sizes every image as a fraction of the screen, builds the sprites, starts the tick timer and
     * sets the selection range. Positions, health and speed stay unset until resetGame runs.
     */
    public GameCanvas(Midlet midlet) {
        this.readyCounter = 0;
        this.orientationOk = true;
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.gameIndex = 1;
        this.selection = 1;
        this.maxScore_str = "";
        this.gameBg = new Image[2];
        this.bannerEnabled = new boolean[]{true, true};
        setFullScreenMode(true);
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        // The screen size is read only once, here, after full-screen mode is set; later size
        // changes only toggle orientationOk.
        if (this.screenHeight <= 240) {
            offset = 15;
        } else {
            offset = 0;
        }
        if (this.screenWidth < this.screenHeight) {
            this.shortSide = this.screenWidth;
            this.longSide = this.screenHeight;
        } else {
            this.shortSide = this.screenHeight;
            this.longSide = this.screenWidth;
        }
        this.fullScreenAd = new FullScreenAd(midlet);
        this.midlet = midlet;
        this.orientationOk = true;
        // An IOException from any load skips every load after it, including the battleship and the
        // ad images, and only prints a message.
        try {
            // Sizes are truncated to int. On a 240x320 screen, 0.8333333 * 240 is just under 200,
            // so this image becomes 199x100.
            this.level2Image = GameCanvas2.scaleImage(Image.createImage("/res/item/level2.png"),
                    (int) (0.8333333 * this.screenWidth), (int) (0.3125 * this.screenHeight));
            this.level3Image = GameCanvas2.scaleImage(Image.createImage("/res/item/level3.png"),
                    (int) (0.8333333 * this.screenWidth), (int) (0.3125 * this.screenHeight));
            this.gameBg[0] = GameCanvas2.scaleImage(Image.createImage("/res/item/backGroundImage.png"),
                    this.screenWidth, this.screenHeight);
            this.gameBg[1] = this.gameBg[0];
            this.ship1Image = GameCanvas2.scaleImage(Image.createImage("/res/item/ship1.png"),
                    (int) (this.screenWidth * 0.24583333333333332), (int) (this.screenHeight * 0.125));
            this.ship2Image = GameCanvas2.scaleImage(Image.createImage("/res/item/ship2.png"),
                    (int) (this.screenWidth * 0.2916666666666667), (int) (this.screenHeight * 0.125));
            this.ship3Image = GameCanvas2.scaleImage(Image.createImage("/res/item/ship3.png"),
                    (int) (this.screenWidth * 0.15833333333333333), (int) (this.screenHeight * 0.125));
            this.pauseImage = GameCanvas2.scaleImage(Image.createImage("/res/item/pause.png"),
                    (int) (0.8333333333333334 * this.screenWidth), (int) (0.3125 * this.screenHeight));
            this.mineImage = GameCanvas2.scaleImage(Image.createImage("/res/item/mine.png"),
                    (int) (this.screenWidth * 0.016666666666666666), (int) (this.screenHeight * 0.0625));
            this.scoreImage = GameCanvas2.scaleImage(Image.createImage("/res/item/score.png"),
                    this.screenWidth, this.screenHeight);
            this.gameOverImage = GameCanvas2.scaleImage(Image.createImage("/res/item/gameover.png"),
                    (int) (0.8333333333333334 * this.screenWidth), (int) (0.3125 * this.screenHeight));
            this.winImage = GameCanvas2.scaleImage(Image.createImage("/res/item/win.png"),
                    (int) (0.8333333 * this.screenWidth), (int) (0.3125 * this.screenHeight));
            this.readyImage = GameCanvas2.scaleImage(Image.createImage("/res/item/ready.png"),
                    (int) (0.8333333 * this.screenWidth), (int) (0.3125 * this.screenHeight));
            this.okImage = GameCanvas2.scaleImage(Image.createImage("/res/item/controls/ok.png"),
                    (int) (0.15416666666666667 * this.screenWidth), (int) (0.115625 * this.screenHeight));
            this.leftImage = GameCanvas2.scaleImage(Image.createImage("/res/item/controls/left.png"),
                    (int) (0.16666666666666663 * this.screenWidth), (int) (0.125 * this.screenHeight));
            this.rightImage = GameCanvas2.scaleImage(Image.createImage("/res/item/controls/right.png"),
                    (int) (0.16666666666666663 * this.screenWidth), (int) (0.125 * this.screenHeight));
            this.blastImage = GameCanvas2.scaleImage(Image.createImage("/res/item/blast.png"),
                    (int) (0.20833333333333337 * this.screenWidth), (int) (0.15625 * this.screenHeight));
            this.mineImage1 = GameCanvas2.scaleImage(Image.createImage("/res/item/mine1.png"),
                    (int) (0.04166666 * this.screenWidth), (int) (0.03125 * this.screenHeight));
            loadBattleship();
            this.fullScreenAd.loadImages(this.shortSide, this.longSide);
        } catch (IOException e) {
            System.out.println("image not loaded");
        }
        // The sprites are built after the try block, so they are created even when a load above
        // failed.
        this.battleship = new Sprite(this.battleshipImage);
        this.ship1 = new Sprite(this.ship1Image);
        this.ship2 = new Sprite(this.ship2Image);
        this.ship3 = new Sprite(this.ship3Image);
        this.mine = new Sprite(this.mineImage);
        this.blast = new Sprite(this.blastImage);
        this.mine1 = new Sprite(this.mineImage1);
        // timer is always null on a new instance, so each canvas schedules exactly one tick task,
        // first after 100 ms and then every 100 ms.
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new GameTickTask(this), 100L, 100L);
        }
        // The banner entries widen the selectable range above and below the game entry
        if (this.bannerEnabled[0]) {
            // With both banners enabled, the selection runs from 0 (top banner) to 2 (bottom
            // banner), and the game entry 1 lies between them.
            this.minSelection = 0;
        } else {
            this.minSelection = 1;
        }
        if (this.bannerEnabled[1]) {
            this.maxSelection = this.gameIndex + 1;
        } else {
            this.maxSelection = this.gameIndex;
        }
    }

    /**
     * Any size other than the one stored in GameConfig blocks play and input until the original
     * size returns.
     */
    protected final void sizeChanged(int width, int height) {
        if (width == GameConfig.screenWidth && height == GameConfig.screenHeight) {
            this.orientationOk = true;
        } else {
            this.orientationOk = false;
        }
    }

    /**
     * Draws the two banners, first drawing a yellow rectangle behind the selected one. The
     * rectangle is 2 px taller than the top banner, so a yellow edge shows below it. Any exception
     * ends the banner drawing for that frame without a message.
     */
    private void drawAds(Graphics graphics) {
        try {
            // Highlight the selected banner
            if (this.selection == 0) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, -offset, MainCanvas.topAdImage.getWidth(), MainCanvas.topAdImage.getHeight() + 2);
            }
            if (this.selection == this.gameIndex + 1) {
                graphics.setColor(246, 234, 46);
                graphics.fillRect(0, this.screenHeight - MainCanvas.bottomAdImage.getHeight() - 2 + offset,
                        MainCanvas.bottomAdImage.getWidth(), MainCanvas.bottomAdImage.getHeight());
            }
            // The bottom banner is drawn offset px below the screen bottom and the top banner
            // offset px above the top, so on short screens part of each is off screen.
            graphics.drawImage(MainCanvas.bottomAdImage, 0, this.screenHeight - MainCanvas.bottomAdImage.getHeight() + offset, 0);
            graphics.drawImage(MainCanvas.topAdImage, 0, -offset, 0);
        } catch (Exception unused) {
        }
    }

    /**
     * paused is set before the platform request, so the game stays stopped after the device opens
     * the banner URL. An exception is ignored and leaves the game paused.
     */
    private void openBottomAd() {
        try {
            paused = true;
            this.midlet.platformRequest(MainCanvas.bottomAdUrl);
        } catch (Exception unused) {
        }
    }

    /**
     * Same as openBottomAd, but for the top banner's URL; a failure prints a message instead of
     * being ignored.
     */
    private void openTopAd() {
        try {
            paused = true;
            this.midlet.platformRequest(MainCanvas.topAdUrl);
        } catch (Exception unused) {
            System.out.println("Top not loaded");
        }
    }

    /**
     * Restores every per-game value, puts the ships, blast and battleship at their start
     * positions, and reloads the stored best score. mine_y1 is not set here; paint moves it under
     * the battleship on the first frame in which no drop is under way.
     */
    public final void resetGame() {
        firing = false;
        playing = true;
        gameOver = false;
        showReady = true;
        paused = false;
        score = 0.0;
        this.speed = 1;
        // Health starts at half the screen width. At width 240 that is 120, so each of the five
        // segments is 24 px and one mine hit (3) takes away an eighth of a segment.
        this.health = 2 * this.screenWidth / 4;
        this.segmentWidth = this.health / 5;
        this.barWidth = 2 * this.screenWidth / 4;
        mineFollows = true;
        hit = false;
        won = false;
        showScore = false;
        this.readyCounter = 0;
        this.endFrameCount = 0;
        this.endDelayCount = 0;
        this.level = 0;
        controlsShown = 0;
        this.bgX = 0;
        this.health = 2 * this.screenWidth / 4;
        this.barWidth = 2 * this.screenWidth / 4;
        this.segmentWidth = this.health / 5;
        // The battleship is centered and then moved right by a tenth of the width; its y is one
        // image height below the top plus offset.
        this.battleship_x = this.screenWidth / 2 - this.battleshipImage.getWidth() / 2 + this.screenWidth / 10;
        this.battleship_y = 0 + offset + this.battleshipImage.getHeight();
        // ship1_x still holds its value from before this call here; paint replaces mine_x from
        // ship1_x every frame while mineFollows is set.
        this.mine_x = this.ship1_x + this.mineImage.getHeight() + this.screenWidth / 20;
        this.mine_y = this.screenHeight - this.screenWidth / 6 + offset - this.ship1Image.getHeight()
                - this.mineImage.getHeight();
        this.mine_x1 = this.battleship_x + this.mineImage1.getWidth();
        // ship1 starts two widths past the right edge, so it needs a few frames before it slides
        // into view moving left.
        this.ship1_x = this.screenWidth + 2 * this.ship1Image.getWidth();
        this.ship1_y = this.screenHeight - this.screenWidth / 6 + offset - this.ship1Image.getHeight();
        // ship2 starts just past the left edge and moves right; ship3 starts three widths past the
        // right edge, one image height above ship2.
        this.ship2_x = 0 - this.ship2Image.getWidth();
        this.ship2_y = this.screenHeight - this.screenWidth / 6 + offset - this.ship1Image.getHeight()
                - this.ship2Image.getHeight();
        this.ship3_x = this.screenWidth + 3 * this.ship3Image.getWidth();
        this.ship3_y = this.ship2_y - this.ship3Image.getHeight();
        // The blast sprite starts well off screen at the top left, so it is not visible even when
        // showBlast is set.
        this.blastX = 0 - 2 * this.blastImage.getWidth();
        this.blastY = 0 - 3 * this.blastImage.getHeight();
        // An empty stored value means no best score yet. A value that does not parse leaves
        // maxScore as it was, for example from an earlier game.
        this.maxScore_str = RecordStorage.readValue("MAXscore");
        if (this.maxScore_str.length() == 0) {
            maxScore = 0.0;
            return;
        }
        try {
            maxScore = Double.parseDouble(this.maxScore_str);
        } catch (Exception unused) {
        }
    }

    /**
     * Scales the battleship to about 24% of the screen width and an eighth of its height; on a 320
     * px tall screen the height is 80 / 2 = 40. Any exception leaves battleshipImage as it was.
     */
    private void loadBattleship() {
        try {
            int width = (int) (this.screenWidth * 0.24166666666666667);
            int height = (int) (this.screenHeight * 0.25);
            this.battleshipImage = GameCanvas2.scaleImage(Image.createImage("/res/item/battleship.png"), width,
                    height / 2);
        } catch (Exception unused) {
        }
    }

    protected final void paint(Graphics graphics) {
        // In the wrong orientation, play stops and only the message is drawn, so no movement,
        // scoring or banners happen until sizeChanged restores the flag.
        if (!this.orientationOk) {
            playing = false;
            graphics.setColor(25, 25, 25);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("screen orientation change", this.screenWidth / 2, 55, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("is not supported", this.screenWidth / 2, 75, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Please switch back to", this.screenWidth / 2, 95, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("previous screen orientation", this.screenWidth / 2, 115, Graphics.HCENTER | Graphics.TOP);
            return;
        }
        graphics.setColor(25, 25, 25);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // The clip covers the full screen, and is reset each paint so that drawing from other code
        // does not carry over.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(255, 255, 255);
        if (mode == MODE_GAME) {
            // The second tile is drawn one screen width to the right of the first, so that as bgX
            // falls toward -screenWidth the two together always fill the screen.
            graphics.drawImage(this.gameBg[0], this.bgX, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.gameBg[1], this.bgX + this.screenWidth, 0, Graphics.TOP | Graphics.LEFT);
            // A pause always wins over playing, so the movement block below is skipped in any
            // frame where paused is set.
            if (paused) {
                playing = false;
            }
            if (showReady) {
                graphics.drawImage(this.readyImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            // All movement, collision and scoring happen only inside this block, so pause, the
            // ready delay and the end screens freeze the game.
            if (playing) {
                // Health bar split into segments
                int barX = this.screenWidth - this.screenWidth / 2;
                // The bar sits just below the top banner's height and starts at mid-screen. The
                // filled part shrinks with health while the outline keeps the starting width.
                int barY = MainCanvas.bottomAdImage.getHeight();
                graphics.setColor(0, 255, 0);
                graphics.fillRect(barX, barY, this.health, (int) (this.screenHeight * 0.04));
                graphics.setColor(0, 255, 0);
                graphics.drawRect(barX, barY, this.barWidth, (int) (this.screenHeight * 0.04));
                // Draws barWidth / segmentWidth - 1 zero-width dividers. With 120 / 24 that is 4
                // dividers, which split the bar into 5 parts.
                for (int i = 1; i < this.barWidth / this.segmentWidth; i++) {
                    graphics.setColor(0, 255, 0);
                    graphics.drawRect(this.segmentWidth * i + barX, barY, 0, (int) (this.screenHeight * 0.04));
                }
                // gameOver is checked further down in this same paint, so the end sequence starts
                // in the frame where health reaches 0 or less.
                if (this.health <= 0) {
                    gameOver = true;
                }
                this.battleship.setPosition(this.battleship_x, this.battleship_y);
                System.out.println("x1:" + this.battleship_x);
                System.out.println("y1:" + this.battleship_y);
                this.battleship.paint(graphics);
                // The background moves 1 px left per frame, and resetting at -screenWidth keeps
                // the two tiles covering the screen.
                if (this.bgX <= (-this.screenWidth)) {
                    this.bgX = 0;
                } else {
                    this.bgX--;
                }
                // While mineFollows is set, the rising mine's x tracks ship1 each frame,
                // overriding any x the respawn step below set in the previous frame.
                if (mineFollows) {
                    this.mine_x = this.ship1_x + this.mineImage.getWidth() + (this.screenWidth / 9);
                }
                this.mine.setPosition(this.mine_x, this.mine_y);
                this.mine.paint(graphics);
                // The dropped mine's x follows the battleship every frame, so it moves sideways
                // with the ship even in the middle of a drop.
                this.mine_x1 = this.battleship_x + 3 * this.mineImage1.getHeight() + (this.screenWidth / 15);
                this.mine1.setPosition(this.mine_x1, this.mine_y1);
                System.out.println("mine_x1:" + this.mine_x1);
                System.out.println("mine_y1:" + this.mine_y1);
                this.mine1.paint(graphics);
                // Each ship is painted at its current position and moved afterwards, so the
                // collision checks below use where it was drawn. ship1 always moves 2 px
                // regardless of speed and wraps to one width past the right edge.
                this.ship1.setPosition(this.ship1_x, this.ship1_y);
                this.ship1.paint(graphics);
                if (this.ship1_x > -this.ship1.getWidth()) {
                    this.ship1_x -= 2;
                } else {
                    this.ship1_x = this.screenWidth + this.ship1.getWidth();
                }
                this.ship2.setPosition(this.ship2_x, this.ship2_y);
                this.ship2.paint(graphics);
                // ship2 moves right by speed px and wraps back to just left of the screen once it
                // is a full width past the right edge.
                if (this.ship2_x < this.screenWidth + this.ship2.getWidth()) {
                    this.ship2_x += 1 * this.speed;
                } else {
                    this.ship2_x = 0 - this.ship2.getWidth();
                }
                this.ship3.setPosition(this.ship3_x, this.ship3_y);
                this.ship3.paint(graphics);
                // ship3 moves left by 2 * speed px and wraps to four widths past the right edge,
                // which gives a longer gap before it returns.
                if (this.ship3_x > -this.ship3.getWidth()) {
                    this.ship3_x -= 2 * this.speed;
                } else {
                    this.ship3_x = this.screenWidth + 4 * this.ship3.getWidth();
                }
                // The mine rises until it leaves the screen, then respawns under ship 3
                if (this.mine_y > 0 && this.mine_x >= 0) {
                    // The mine rises screenWidth / 12 per frame, for example 20 px at width 240,
                    // and on respawn returns to ship1's y.
                    this.mine_y -= this.screenWidth / 12;
                } else {
                    this.mine_x = this.ship3_x + this.mineImage1.getWidth() + this.ship3Image.getHeight() / 2;
                    this.mine_y = this.ship1_y;
                }
                // While firing, the mine drops screenWidth / 15 per frame (16 px at width 240).
                // Once it passes the bottom or firing is cleared, it jumps back under the
                // battleship and firing ends, so one fire press gives one drop.
                if (this.mine_y1 < this.screenHeight && firing) {
                    System.out.println("boolcalled");
                    this.mine_y1 += this.screenWidth / 15;
                } else {
                    this.mine_y1 = this.battleship_y + (this.screenWidth / 10);
                    firing = false;
                }
                graphics.setColor(0, 255, 0);
                graphics.drawString("Score: " + (int) score, 0,
                        MainCanvas.topAdImage.getHeight() + this.leftImage.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
                // The checks are pixel-level and independent, so one drop can hit more than one
                // ship in the same frame and score more than 1. A hit moves the ship back to its
                // start, leaves the blast at the ship's old position and ends the drop.
                if (this.mine1.collidesWith(this.ship1, true)) {
                    showBlast = true;
                    this.blastX = this.ship1_x;
                    this.blastY = this.ship1_y;
                    this.ship1_x = this.screenWidth + 2 * this.ship1Image.getWidth();
                    this.ship1_y = this.screenHeight - this.screenWidth / 6 + offset - this.ship1Image.getHeight();
                    firing = false;
                    score += 1.0d;
                }
                if (this.mine1.collidesWith(this.ship2, true)) {
                    showBlast = true;
                    this.blastX = this.ship2_x;
                    this.blastY = this.ship2_y;
                    this.ship2_x = 0 - this.ship2Image.getWidth();
                    this.ship2_y = this.screenHeight - this.screenWidth / 6 + offset - this.ship1Image.getHeight()
                            - this.ship2Image.getHeight();
                    firing = false;
                    score += 1.0d;
                }
                if (this.mine1.collidesWith(this.ship3, true)) {
                    showBlast = true;
                    this.blastX = this.ship3_x;
                    this.blastY = this.ship3_y;
                    this.ship3_x = this.screenWidth + 3 * this.ship3Image.getWidth();
                    this.ship3_y = this.ship2_y - this.ship3Image.getHeight();
                    firing = false;
                    score += 1.0d;
                }
                // The mine is not moved on contact, so each frame that the pixels still overlap
                // costs another 3 health.
                if (this.battleship.collidesWith(this.mine, true)) {
                    System.out.println("collision called");
                    hit = true;
                }
                // hit is used and cleared in the same frame, so damage is applied once per
                // colliding frame.
                if (hit) {
                    System.out.println("count deduct");
                    this.health -= 3;
                    System.out.println("count:" + this.health);
                    hit = false;
                }
            }
            if (controlsShown == 1 && !gameOver) {
                // The controls are placed relative to the screen bottom plus MainCanvas.adOffset;
                // the ok image is 5 px higher than the arrows.
                graphics.drawImage(this.okImage, 0,
                        this.screenHeight - 55 + MainCanvas.adOffset - this.okImage.getHeight(), Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(this.leftImage, this.screenWidth - 2 * this.leftImage.getWidth(),
                        this.screenHeight - 50 + MainCanvas.adOffset - this.leftImage.getHeight(), Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(this.rightImage, this.screenWidth - this.rightImage.getWidth(),
                        this.screenHeight - 50 + MainCanvas.adOffset - this.rightImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
            // The blast is drawn at the last hit position on every frame; paint itself never
            // clears showBlast.
            if (showBlast) {
                this.blast.setPosition(this.blastX, this.blastY);
                this.blast.paint(graphics);
            }
            if (paused) {
                playing = false;
                graphics.drawImage(this.pauseImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (level2) {
                graphics.drawImage(this.level2Image, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (level3) {
                graphics.drawImage(this.level3Image, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            // The best score is saved as soon as it is beaten, and selection moves to the top
            // banner. Scores are drawn as doubles, so 12 appears as "12.0".
            if (showScore) {
                playing = false;
                if (score > maxScore) {
                    maxScore = score;
                    RecordStorage.writeValue("MAXscore", String.valueOf(maxScore));
                }
                this.selection = 0;
                graphics.drawImage(this.scoreImage, this.screenWidth / 2, this.screenHeight / 2 + this.screenHeight / 32, Graphics.HCENTER | Graphics.VCENTER);
                graphics.setFont(this.font);
                graphics.setColor(0, 0, 0);
                graphics.drawString(String.valueOf(maxScore),
                        this.screenWidth / 2 + 3 * this.font.getHeight(),
                        this.screenHeight / 3 - this.font.getHeight() / 3 + this.screenWidth / 24, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString(String.valueOf(score),
                        this.screenWidth / 2 + 3 * this.font.getHeight(),
                        this.screenHeight / 3 - this.font.getHeight() / 3 + this.screenWidth / 24
                                + this.pauseImage.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
            }
            // Two hits in one frame can take the score past a threshold, so each step fires when
            // the score reaches or passes it. The level guard makes each step fire once even
            // though the score stays at or above the threshold for many frames.
            if (score >= 10.0d && this.level == 0) {
                // Level steps go 10 to speed 2, 20, 30 and 40 to speed 3, and 50 to speed 4. For
                // example, a score of 20 reached from level 1 gives level 2 and speed 3. Every
                // step sets level2, so the level 2 image is the one that appears.
                level2 = true;
                this.level = 1;
                this.speed = 2;
            }
            if (score >= 20.0d && this.level == 1) {
                level2 = true;
                this.level = 2;
                this.speed = 3;
            }
            if (score >= 30.0d && this.level == 2) {
                level2 = true;
                this.level = 3;
                this.speed = 3;
            }
            if (score >= 40.0d && this.level == 3) {
                level2 = true;
                this.level = 4;
                this.speed = 3;
            }
            if (score >= 50.0d && this.level == 4) {
                level2 = true;
                this.level = 5;
                this.speed = 4;
            }
            if (score >= 60.0d && this.level == 5) {
                // Winning needs a score of 60 after level 5 has been reached.
                won = true;
            }
            // End of game: show the result image, then an ad if one is ready, then the score screen
            if (gameOver) {
                // For 20 frames the game-over image is shown, then for up to 20 more frames the
                // mode switches to the full-screen ad if its background is loaded, and then the
                // score screen is shown. In ad mode this branch is not reached, so the counters
                // wait until the mode returns to the game. gameOver is tested first and wins over
                // won.
                if (this.endFrameCount < 20) {
                    playing = false;
                    graphics.drawImage(this.gameOverImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    this.endFrameCount++;
                } else if (this.endDelayCount < 20) {
                    this.endDelayCount++;
                    if (FullScreenAd.adBackground != null) {
                        mode = MODE_AD;
                    }
                } else {
                    showScore = true;
                }
            } else if (won) {
                // Same sequence as game over, but with the win image; it also clears level3 before
                // showing the score.
                if (this.endFrameCount < 20) {
                    playing = false;
                    graphics.drawImage(this.winImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                    this.endFrameCount++;
                } else if (this.endDelayCount < 20) {
                    this.endDelayCount++;
                    if (FullScreenAd.adBackground != null) {
                        mode = MODE_AD;
                    }
                } else {
                    level3 = false;
                    playing = false;
                    showScore = true;
                }
            }
            // The banners and the back button are drawn last so they sit above everything in the
            // game frame.
            drawAds(graphics);
            graphics.drawImage(GameCanvas2.backImage, this.screenWidth - GameCanvas2.backImage.getWidth(),
                    this.screenHeight - GameCanvas2.backImage.getHeight(), Graphics.LEFT | Graphics.TOP);
        } else if (mode == MODE_AD) {
            // In ad mode only the full-screen ad is drawn: no background, no game step and no
            // banners.
            this.fullScreenAd.drawAds(graphics);
        }
    }

    /**
     * While the ready image is up, each call adds one and keeps play stopped; on the 15th call the
     * image is removed, play starts and the counter returns to 0.
     */
    public final void tickIntro() {
        if (showReady) {
            this.readyCounter++;
            playing = false;
        }
        if (this.readyCounter == 15) {
            showReady = false;
            playing = true;
            this.readyCounter = 0;
        }
    }

    /**
     * Moves 4 pixels per call while a direction flag is held. The left move stops once the ship's x
     * reaches 0, and the right move stops when the ship's right edge would pass the screen edge.
     */
    public final void moveShip() {
        // Each step is 4 px, so the ship can end slightly past the limits: from x = 2 one left
        // step gives x = -2.
        if (moveLeft && this.battleship_x > (-this.screenWidth) / 12 && this.battleship_x > 0) {
            this.battleship_x -= 4;
        }
        if (moveRight && this.battleship_x > 0 - this.battleship.getWidth() && this.battleship_x < this.screenWidth - this.battleship.getWidth()) {
            this.battleship_x += 4;
        }
    }

    /**
     * Acts on the current selection: 0 opens the top banner, gameIndex + 1 opens the bottom
     * banner, and the game entry resumes play and shows the on-screen controls.
     */
    private void selectOption() {
        if (this.selection == 0) {
            playing = false;
            paused = true;
            openTopAd();
            return;
        }
        if (this.selection == this.gameIndex + 1) {
            playing = false;
            paused = true;
            openBottomAd();
            return;
        }
        playing = true;
        paused = false;
        controlsShown = 1;
    }

    /**
     * Negative codes are soft and navigation keys, and the letter keys f, g and h act as 4, 5 and
     * 6. Moving the selection off the game entry pauses; landing back on it resumes.
     */
    public final void keyPressed(int keyCode) {
        if (!this.orientationOk) {
            return;
        }
        if (mode != MODE_GAME) {
            this.fullScreenAd.handleKey(keyCode);
        } else {
            // -7 goes back through FullScreenAd and -5 acts on the selection; -1 and -2 move the
            // selection up and down.
            switch (keyCode) {
                case -7:
                    this.fullScreenAd.back();
                    break;
                case -5:
                    selectOption();
                    break;
                case -2:
                    // The pause check runs before the wrap. For example, going down from 2 gives
                    // 3, which pauses and then wraps to 0, so play stays paused; going down from 0
                    // to 1 resumes it.
                    this.selection++;
                    if (this.selection != this.gameIndex) {
                        playing = false;
                        paused = true;
                    }
                    if (this.selection == this.gameIndex) {
                        playing = true;
                        paused = false;
                    }
                    if (this.selection > this.maxSelection) {
                        this.selection = this.minSelection;
                    }
                    break;
                case -1:
                    // Going up from 0 gives -1, which pauses and wraps to the bottom banner, 2.
                    this.selection--;
                    if (this.selection != this.gameIndex) {
                        playing = false;
                        paused = true;
                    }
                    if (this.selection == this.gameIndex) {
                        playing = true;
                        paused = false;
                    }
                    if (this.selection < this.minSelection) {
                        this.selection = this.maxSelection;
                    }
                    break;
                // The move flags stay set until keyReleased clears them; firing is cleared by
                // paint when the drop ends or hits a ship.
                case KEY_NUM4:
                case 102:
                    moveLeft = true;
                    break;
                case KEY_NUM5:
                case 103:
                    firing = true;
                    break;
                case KEY_NUM6:
                case 104:
                    moveRight = true;
                    break;
                default:
                    break;
            }
        }
        // A repaint is requested after every key, including keys in the wrong orientation's early
        // return path only when it is skipped; ad-mode keys also trigger one.
        repaint();
    }

    protected final void keyReleased(int keyCode) {
        // Releases are ignored while not playing, so a move key let go during a pause leaves its
        // move flag set until a later release. A -7 release while playing stops play and goes
        // back.
        if (!this.orientationOk || !playing) {
            return;
        }
        switch (keyCode) {
            case -7:
                playing = false;
                this.fullScreenAd.back();
                return;
            case KEY_NUM4:
            case 102:
                moveLeft = false;
                return;
            case KEY_NUM6:
            case 104:
                moveRight = false;
                return;
            default:
        }
    }

    /**
     * Touch regions are tested in order: return button, top banner, bottom banner, right arrow,
     * left arrow, fire button. A touch anywhere else selects the game and resumes play. Touches
     * are ignored while the orientation is wrong or the full-screen ad is shown.
     */
    protected final void pointerPressed(int x, int y) {
        if (!this.orientationOk || mode != MODE_GAME) {
            return;
        }
        // The back button hit box is the bottom-right area the size of GameCanvas2.backImage,
        // tested before the banner bands, which it overlaps.
        if (x > this.screenWidth - GameCanvas2.backImage.getWidth() && y > this.screenHeight - GameCanvas2.backImage.getHeight()) {
            System.out.println("gggggggggggggggggggggggg");
            this.fullScreenAd.back();
            return;
        }
        // A touch in the top band selects the top banner, and selectOption then opens its URL.
        if (y < MainCanvas.topAdImage.getHeight()) {
            System.out.println("Top ADS");
            this.selection = 0;
            playing = false;
            paused = true;
            selectOption();
            return;
        }
        // The bottom band's height is taken from the top banner image, not the bottom one.
        if (y >= this.screenHeight - MainCanvas.topAdImage.getHeight()) {
            System.out.println("Bottum ADS");
            openBottomAd();
            this.selection = this.gameIndex + 1;
            playing = false;
            paused = true;
            return;
        }
        // The arrow and fire hit boxes lie between screenHeight - 50 - image height and
        // screenHeight - 50, without the MainCanvas.adOffset that the drawing adds.
        if (x > this.screenWidth - this.rightImage.getWidth() && y > this.screenHeight - 50 - this.leftImage.getHeight()
                && y < this.screenHeight - 50) {
            System.out.println("We are in calculate handle left");
            moveRight = true;
            moveLeft = false;
            return;
        }
        if (x > this.screenWidth - 2 * this.rightImage.getWidth() && x < this.screenWidth - this.rightImage.getWidth()
                && y > this.screenHeight - 50 - this.leftImage.getHeight() && y < this.screenHeight - 50) {
            moveLeft = true;
            moveRight = false;
            return;
        }
        // x must be greater than 0, so a touch at x = 0 misses the fire button and falls through
        // to resuming the game.
        if (x > 0 && x < this.okImage.getWidth() && y > this.screenHeight - 50 - this.okImage.getHeight()
                && y < this.screenHeight - 50) {
            moveLeft = false;
            moveRight = false;
            firing = true;
            return;
        }
        // Any other touch returns the selection to the game entry and resumes, even from the score
        // screen flags set earlier.
        this.selection = 1;
        paused = false;
        playing = true;
    }

    protected final void pointerReleased(int x, int y) {
        // Movement stops on any release, even in the wrong orientation or in ad mode.
        moveRight = false;
        moveLeft = false;
        if (this.orientationOk) {
            if (mode == MODE_GAME) {
                if (x > this.screenWidth - GameCanvas2.backImage.getWidth() && y > this.screenHeight - GameCanvas2.backImage.getHeight()) {
                    playing = false;
                    this.fullScreenAd.back();
                    return;
                }
                // The first group is always true when the rest holds, so this matches exactly the
                // points inside the left arrow's box.
                if ((x <= this.screenWidth - this.rightImage.getWidth() || y <= this.screenHeight - 50 - this.leftImage.getHeight()
                        || y >= this.screenHeight - 50)
                        && x > this.screenWidth - 2 * this.rightImage.getWidth() && x < this.screenWidth - this.rightImage.getWidth()
                        && y > this.screenHeight - 50 - this.leftImage.getHeight() && y < this.screenHeight - 50) {
                    return;
                }
            } else {
                // In ad mode, releases are passed to FullScreenAd's pointer-press handler, so ad
                // touches act when the finger lifts.
                this.fullScreenAd.handlePointerPressed(x, y);
            }
        }
    }
}
