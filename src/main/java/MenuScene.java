/*
 * Builds the animated menu backdrop and supplies the tile sprites that other code asks for by
 * name. The constructor sets engine options and derives speed from difficulty. loadTiles cuts the
 * tile animations from the shared tile sheet once, and createNamedSprite hands them out by key, so
 * it must run first. enterMenu starts the music, adds a centered tunnel layer and a background
 * sprite, then spawns the first moving tile. The instruction codes passed to setDelay (100, 101,
 * 102) match the cases in handleAction: they chain tile spawns and a recurring small sideways
 * wobble of the background, whose images releaseImages frees.
 */
import javax.microedition.lcdui.Image;

/* Class implementation */
public class MenuScene extends Engine
{
	/* Class members */
	private Animation[] tileFrames;
	private Animation fireTile, iceTile, charcoalTile, plantTile, windTile;
	private Animation tunnelSprite;
	private Animation menuBgSprite;
	private SpriteNode menuBg;
	
	private static boolean useMeteorMode = true;
	private static int columnCount = 0;
	
	private boolean initialized = false;
	
	/* CTOR */
	public MenuScene() 
	{ 
		super(GameCanvas.getMIDlet(), -1, -1);
		
		useBuffer = true;
		
		/* Options */
		volume = 50;
		frameSkip = 2;
		showFps = false;
		loopMusic = true;
		
		// Only these five difficulty values set a speed, for example 24 gives 6; any other value
		// leaves speed as it was.
		switch(difficulty)
		{
			case 36: speed = 10; break;
			case 24: speed = 6; break;
			case 18: speed = 5; break;
			case 12: speed = 3; break;
			case 8: speed = 1; break;
		}
		
		GameCanvas.player.setVolume(volume);
		if(useMeteorMode)
		{
			tileIds = new int[] { 38, 5, 17 };
			splashCount = 3;
			splashImage1 = "splash_1.png";
			splashImage2 = "splash_2.png";
		}
		else 
		{ 
			titleRows = 4;
			// The title sits a centered gap below five tile rows, shifted by twice the difficulty:
			// with height 320 and tileSize 32 this is 320 - (320 - 160) / 2 = 240, plus difficulty
			// * 2.
			titleY = GameCanvas.height - (GameCanvas.height - (tileSize * 5)) / 2 + (difficulty << 1);
		}
		
		GameResources.init();
	}
	public final void refresh() { super.refresh(); }
	
	/* Methods */
	private final void arrangeMenu()
	{
		/* Create new tile sprite */
		Animation tileFrame = null;
		// Picks one of nine animations, four plain blocks or five element tiles, all of which
		// loadTiles must have created already.
		switch(GameCanvas.random(9))
		{
			case 0: tileFrame = tileFrames[0]; break;
			case 1: tileFrame = tileFrames[1]; break;
			case 2: tileFrame = tileFrames[2]; break;
			case 3: tileFrame = tileFrames[3]; break;
			case 4: tileFrame = fireTile; break;
			case 5: tileFrame = iceTile; break;
			case 6: tileFrame = charcoalTile; break;
			case 7: tileFrame = plantTile; break;
			case 8: tileFrame = windTile; break;
		}
		
		/* Add to scene */
		SpriteNode image = new SpriteNode(tileFrame);
		image.position[0] = (GameCanvas.width / 2);
		// The tile starts two thirds of the way down the background: with background top 10 and
		// height 90 it is 10 + (30 << 1) = 70.
		image.position[1] = menuBg.getBounds()[1] + ((menuBg.getBounds()[3] / 3)<<1);
		layers.add(image, 2);
		// The limits reach half a tile past every screen edge, and mode 19 on both axes makes
		// SpriteNode.update cancel the tile only after it has fully left the screen.
		image.setLimits(-GameResources.tileWidth / 2, -GameResources.tileHeight / 2, 
				GameCanvas.width + (GameResources.tileWidth / 2), GameCanvas.height + (GameResources.tileHeight / 2));
		image.setXBoundMode((byte)19);
		image.setYBoundMode((byte)19);
		
		/* Create speed X */
		int speedX = GameCanvas.min(GameCanvas.random(GameCanvas.baseRange),
				GameCanvas.max(GameCanvas.scaleOf(difficulty), GameCanvas.scaleOf(18)));
		
		// Before the signs are chosen, the two speed parts add up to baseRange: with baseRange 100
		// and speedX 30, speedY is 70.
		int speedY = GameCanvas.baseRange - speedX;
		// Each axis gets its sign from a separate coin flip, so a tile can drift in any of four
		// diagonal directions.
		if(GameCanvas.random(2) == 0) speedY = -speedY;
		if(GameCanvas.random(2) == 0) speedX = -speedX;
		
		/* Animate */
		Range limit;
		// The x limit drives the horizontal motion and the y limit the vertical one, which
		// matches how SpriteNode.computeBounds reads them; both get the signed speed and its
		// magnitude under the same two keys.
		limit = new Motion(image, 15);
		limit.setValue(10220220, speedX);
		limit.setValue(905071, Math.abs(speedX));
		image.setXLimit(limit);
		
		limit = new Motion(image, 16);
		limit.setValue(10220220, speedY);
		limit.setValue(905071, Math.abs(speedY));
		image.setYLimit(limit);
		
		/* Set self as listener and speed */
		image.scene = this;
		image.setSpeed((short)256);
		// After three updates, code 100 reaches the handleAction case that calls arrangeMenu
		// again, so every tile schedules the next one and the spawning never stops.
		image.setDelay(3, (byte)100);
	}
	
	public final void loadTiles()
	{
		/* Load menu tile animations */
		if(initialized) return;
		// Set before loading, so later calls return at once and keep the first set of animations.
		initialized = true;
		
		/* Get base sprite cords */
		int tileX = GameResources.tileWidth;
		int tileY = GameResources.tileHeight;
		
		/* Source menu tile bitmap */
		Image image = GameResources.getTileSheet();
		
		/* High-res tile layout. */
		if(GameResources.highRes)
		{
			/* Block sprites */
			tileFrames = new Animation[4];
			// In both layouts the four plain blocks lie side by side in the top row of the sheet,
			// at x = i * tileX and y = 0.
			for(int i = 0; i < 4; i++) 
				tileFrames[i] = new Animation(image, i * tileX, 0, tileX, tileY, 1);
			
			/* Element blocks */
			iceTile = new Animation(image, tileX * 5, tileY << 1, tileX, tileY, 1);
			// Fire starts in column 0 of row 5 with three frames, and charcoal follows in column 3
			// of the same row.
			fireTile = new Animation(image, 0, tileY * 5, tileX, tileY, 3);
			fireTile.setPhase(2);
			charcoalTile = new Animation(image, tileX * 3, tileY * 5, tileX, tileY, 1);
			plantTile = new Animation(image, tileX << 2, 0, tileX, tileY, 3, 15, 2);
			plantTile.setMode(1);
			plantTile.setPhase(2);
			windTile = new Animation(image, 0, tileY * 6, tileX, tileY, 3);
		}
		/* Low-res tile layout. */
		else
		{
			/* Block sprites */
			tileFrames = new Animation[4];
			for(int i = 0; i < 4; i++) 
				tileFrames[i] = new Animation(image, i * tileX, 0, tileX, tileY, 1);
			
			/* Element blocks */
			iceTile = new Animation(image, 0, tileY << 1, tileX, tileY, 1);
			// The low-res sheet is smaller: ice and fire share row 2 at columns 0 and 1, and fire
			// has only two frames.
			fireTile = new Animation(image, tileX, tileY << 1, tileX, tileY, 2);
			charcoalTile = new Animation(image, tileX, tileY * 3, tileX, tileY, 1);
			plantTile = new Animation(image, tileX << 1, tileY * 3, tileX, tileY, 2, 
					16, 127);
			plantTile.setPhase(2);
			windTile = new Animation(image, tileX * 3, tileY << 1, tileX, tileY, 3, 
					16, 127);
			windTile.setPhase(2);
		}
	}
	
	public final SpriteNode createNamedSprite(String key)
	{
		/* Tile sprites */
		if(key.equals("<blocks>"))
		{
			// The four blocks are placed edge to edge around x = 0: with tileWidth 16 they cover
			// -32..-16, -16..0, 0..16 and 16..32.
			SpriteGroup tile = new SpriteGroup();
			SpriteNode image = new SpriteNode(tileFrames[0]);
			image.setRight(-GameResources.tileWidth);
			tile.add(image);
			image = new SpriteNode(tileFrames[1]);
			image.setRight(0);
			tile.add(image);
			image = new SpriteNode(tileFrames[2]);
			image.setLeft(0);
			tile.add(image);
			image = new SpriteNode(tileFrames[3]);
			image.setLeft(GameResources.tileWidth);
			tile.add(image);
			return tile;
		}
		else if(key.equals("<ice>")) { return new SpriteNode(iceTile); }
		else if(key.equals("<fire>")) { return new SpriteNode(fireTile); }
		else if(key.equals("<charcoal>")) { return new SpriteNode(charcoalTile); }
		else if(key.equals("<plant>")) { return new SpriteNode(plantTile); }
		else if(key.equals("<wind>")) { return new SpriteNode(windTile); }
		// Any key not handled above goes to Engine; each handled key returns a new node that
		// shares this scene's Animation object.
		return super.createNamedSprite(key);
	}
	
	public final Screen createScreen() { return new GameResources(this); }

	public final void enterMenu()
	{
		/* Load music */
		Engine.play(loadSound("meteorz"), -1);
		
		/* Load menu images */
		loadTiles();
		
		/* Load columns */
		columnCount = (GameCanvas.width / GameResources.tileWidth) + 1;

		loadTiles();
		// If any image fails to load, the error is printed and every later step is skipped,
		// including the first arrangeMenu call.
		try
		{
			/* Load tunnel for menu. */
			tunnelSprite = new Animation(GameCanvas.createImage("menu_tunnel.png"));
			SpriteNode image;
			image = new SpriteNode(tunnelSprite);
			image.position[0] = GameCanvas.width / 2;
			image.position[1] = GameCanvas.height / 2;
			layers.add(image, 1);		
		
			/* Add menu background layer. */
			menuBgSprite = new Animation(GameCanvas.createImage("menubg.png"));
			menuBg = new SpriteNode(menuBgSprite);
			menuBg.position[0] = (GameCanvas.width / 2);
			// Centers the background vertically within the top five eighths of the screen: with
			// height 320 and background height 120 the top is (200 - 120) / 2 = 40.
			menuBg.setTop(((GameCanvas.height / 8) * 5 - menuBg.getBounds()[3]) / 2);
			// A background taller than that area would get a negative top, so it is pinned to the
			// top edge instead.
			if(menuBg.getBounds()[1] < 0) menuBg.setTop(0);
			layers.add(menuBg, 3);
			menuBg.setSpeed((short)257);
			// After 24 updates, code 101 starts the first wobble in handleAction.
			menuBg.setDelay(24, (byte)101);
			menuBg.scene = this;
			// Must come after menuBg is set, because arrangeMenu reads its bounds.
			arrangeMenu();
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
	
	public final void releaseImages()
	{
		// Only the tunnel and background images are cleared; the tile animations built by
		// loadTiles stay in memory.
		if(tunnelSprite != null) tunnelSprite.clear();
		if(menuBgSprite != null) menuBgSprite.clear();
	}
	
	public final void loadIcons()
	{
		/* Load the icon sheet and menu icon; on failure use an empty menu icon. */
		Image image = null;
		try
		{
			 image = GameResources.loadIconSheet();
			 
			 menuIcon = new Animation(GameCanvas.createImage("menu_icon.png"));
		}catch(Exception ex) { ex.printStackTrace(); menuIcon = new Animation(); }
		/* Cut the four icons from a 2 x 2 grid. */
		iconFrames = new Animation[4];
		// The icons form a 2 x 2 grid starting at (iconX, iconY), one icon wide and high per cell;
		// with iconX 0 and iconW 24 the right column starts at x 24.
		iconFrames[0/*NW*/] = new Animation(image, GameResources.iconX,
				GameResources.iconY, GameResources.iconW, GameResources.iconH, 1);
		iconFrames[2/*NE*/] = new Animation(image, GameResources.iconX + GameResources.iconW,
				GameResources.iconY, GameResources.iconW, GameResources.iconH, 1);
		iconFrames[3/*SW*/] = new Animation(image, GameResources.iconX, GameResources.iconY + GameResources.iconH,
				GameResources.iconW, GameResources.iconH, 1);
		iconFrames[1/*SE*/] = new Animation(image, GameResources.iconX + GameResources.iconW, 
				GameResources.iconY + GameResources.iconH, GameResources.iconW, GameResources.iconH, 1);

	}
	
	public final String getTitle()
	{
		return "Addled";
	}
	
	public final void playMusic()
	{
		if(!useMeteorMode)
			Engine.play(loadSound("spf"), -1);
		else Engine.play(loadSound("meteorz"), -1);
	}
	
	public final void handleAction(SpriteNode anim, int msg)
	{
		Range limit;
		
		switch(msg)
		{
			/* Moving tiles. */
			case 100: arrangeMenu(); break;
			/* Menu-move */
			case 101:
			{
				// The wobble always acts on menuBg, whatever node brought the message.
				anim = menuBg;
				/* Add a motion limit to the animation */
				limit = new Motion(anim, 15);
				limit.setValue(3, Engine.difficulty / 6);
				// Allows movement of at least one pixel either side of the current x: with
				// difficulty 24, -24 / 12 is -2, so max gives 1 and the range is x - 1 to x + 1.
				limit.setValue(1, anim.position[0] -
						Math.max(1, -Engine.difficulty / 12));
				limit.setValue(0, anim.position[0] +
						Math.max(1, -Engine.difficulty / 12));
				limit.setValue(10220222, 127);
				anim.setXLimit(limit);
				/* Set frame delays */
				anim.setDelay(18, (byte)102);
				anim.scene = this;
			}
			break;
			case 102:
			{
				// Moves the background back to the middle of the wobble range, undoing any drift:
				// limits 121 and 119 give (121 - 119) / 2 + 119 = 120.
				anim.position[0] = (anim.xLimit.limitAt(0) - 
						anim.xLimit.limitAt(1)) / 2 + anim.xLimit.limitAt(1);
				anim.setXLimit(null);
				// The next wobble comes after 96 updates plus a random extra delay.
				anim.setDelay(96 + GameCanvas.random(96), (byte)101);
			}
			break;
			default:
				// Codes this scene does not handle go to Engine.
				super.handleAction(anim, msg);
				break;
		}
	}
	
	public final boolean handleTouch(SpriteNode anim, int msg, int src)
	{
		return super.handleTouch(anim, msg, src);
	}
}
