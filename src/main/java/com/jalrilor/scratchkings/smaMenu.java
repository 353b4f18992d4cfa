/*
 * Draws and drives a full-screen game menu as a custom Android View: a grid of seven priced
 * scratch cards, a two-page shop of nine items per page, a help overlay with audio and vibration
 * toggles, and a first-run disclaimer. All button and card positions are authored for a 960x1600
 * or 480x800 reference screen and are rescaled once in onLayout through updateMeasurements, which
 * must run before any touch or draw uses them. onTouchEvent spends bankTotal and records
 * purchases, then reports outcomes only by setting flags that the owning code polls through the
 * getters (getRunState, getScratchState, getScratchIndex, getExitState and others). Once runMenu
 * is false, drawing and touch handling stop, and emptyVariables drops bitmaps, sounds and the
 * context.
 */
package com.jalrilor.scratchkings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

/**
 * A View that keeps all menu state in fields; the host reads outcomes through the getters and
 * lowers request flags with the matching setters.
 */
public class smaMenu extends View{
	// Images
	private Bitmap bmpBG, bmpCardLeft, bmpCardRight, bmpHelp;
	/**
	 * Image sets: card icons (eight slots allocated, seven loaded), the nine shop icons of the
	 * current page, and off/on images at index 0 and 1 for each shop arrow.
	 */
	private Bitmap[] bmpCardIcons, bmpShopIcons, bmpShopLeft, bmpShopRight;
	private Bitmap bmpDisclaimer;
	// Paint
    private Paint paint = new Paint();
    // Booleans
    private boolean layoutDone = false, firstRun = true;
    /**
     * launchScores and submitScores are raised by taps and only lowered by the host through
     * setLaunchScores and setSubmitScores; showShop and showHelp choose what onDraw shows and how
     * taps are read.
     */
    private boolean runMenu = true, launchUpgrade=false, launchScores=false, submitScores=false, showShop=false, showHelp = false;
	/**
	 * curMac is what getMachineNumber returns.
	 */
	int curMac = 1, maxMac = 2, macDir=0;
	/**
	 * Outcome flags read by the host; Exit and Scratch are set by taps, and each of those taps
	 * also clears runMenu.
	 */
	private boolean Clicked = false, Exit = false, Play=false, Credits=false, Scratch=false;
	/**
	 * One-based index of the chosen card, 0 until a card is picked.
	 */
	private int scratchBarIndex = 0;
	/**
	 * Money available to spend, in whole dollars; replaced by the constructor and by setBank.
	 */
	long bankTotal = 10;
	private boolean showHeyzap = false;
	
	/**
	 * Both ctx and v are set to null by emptyVariables.
	 */
	private Context ctx;
	private Vibrator v;
	
	/**
	 * Shop paging: pages 0 and 1 with nine slots each give the p_Count of 18 items tracked in
	 * purchases, purchasesTmp and purchaseValue.
	 */
	private int p_Page = 0, p_Page_Max = 1, p_Count = 18;
	
	// Menu screen dimensions
	private final float maxX = 960.0f, maxY = 1600.0f, maxX2 = 480.0f, maxY2 = 800.0f;
	
	// Scale to be used for resolution differences
	private float scaleX = 1.0f, scaleY = 1.0f, scaleX800 = 1.0f, scaleY800 = 1.0f, textSize = 60.0f;
	
	// Detection points/positions (Menu)
	private float btnShopX1 = 218.0f, btnShopY1 = 1321.0f, btnShopX2 = 381.0f, btnShopY2 = 1444.0f, btnFullX1 = 0.0f, btnFullY1 = 0.0f, btnFullX2 = 0.0f, btnFullY2 = 0.0f,
					btnAudioX1 = 60.0f, btnAudioY1 = 1043.0f, btnAudioX2 = 288.0f, btnAudioY2 = 1138.0f, btnVibrateX1 = 322.0f, btnVibrateY1 = 1043.0f, btnVibrateX2 = 549.0f, btnVibrateY2 = 1138.0f,
					btnExitX1 = 38.0f, btnExitY1 = 1321.0f, btnExitX2 = 210.0f, btnExitY2 = 1444.0f,
					btnHelpX1 = 396.0f, btnHelpY1 = 1321.0f, btnHelpX2 = 562.0f, btnHelpY2 = 1444.0f, btnScratchX1 = 0.0f, btnScratchY1 = 0.0f, btnScratchX2 = 0.0f, btnScratchY2 = 0.0f,
					btnScoreTX1 = 574.0f, btnScoreTY1 = 1321.0f, btnScoreTX2 = 744.0f, btnScoreTY2 = 1444.0f, btnScoreSX1 = 754.0f, btnScoreSY1 = 1321f, btnScoreSX2 = 922.0f, btnScoreSY2 = 1444.0f,
					btnHeyzapX1=68.0f, btnHeyzapY1=275.0f, btnHeyzapX2=336.0f, btnHeyzapY2=393.0f;
	
	// Detection points/positions (Scratch)
	private float[][] scLink, scDir;
	/**
	 * Number of scratch cards; it sizes scLink and scratchCardPrices and bounds the card loops.
	 */
	private int cardCount = 7;
	
	// Detection points/positions (Shop)
	private float[][] shop = new float[9][3];
	/**
	 * Shop page arrow areas in the 960x1600 space; the X1/Y1 corners are also where the arrow
	 * images are drawn.
	 */
	private float shopLeftX1 = 89.0f, shopLeftX2 = 218.0f, shopLeftY1 = 1235.0f, shopLeftY2 = 1282.0f,
				  shopRightX1 = 773.0f, shopRightX2 = 902.0f, shopRightY1 = 1235.0f, shopRightY2 = 1282.0f;
	
	/**
	 * Position of the funds text in the 960x1600 space, scaled in place by updateMeasurements.
	 */
	private float txtFundsX = 234.0f, txtFundsY = 210.0f;

	//Options
	private boolean audioState = true, vibrateState = true;
	/**
	 * Assigned by the thread started in loadAudio, so it is null until sound setup has finished
	 * and again after emptyVariables; every use checks for null.
	 */
	private smaSoundManager bmSoundManager;
	
	/**
	 * purchases is the caller's own array reference, so buys made here write straight into it;
	 * purchasesTmp marks only the items bought during this menu session and is what getPurchases
	 * returns.
	 */
	private int[] purchases, purchasesTmp;
	/**
	 * Price of each shop item by overall index 0-17; slot i of page 1 maps to index i+9.
	 */
	private long[] purchaseValue;
	/**
	 * Price of each card by card index, compared with bankTotal and taken from it when a card is
	 * picked.
	 */
	private int[] scratchCardPrices;
	
	BitmapFactory.Options bmpOptions; // BitmapFactory object
	
	/**
	 * money is unboxed into bankTotal, so it must not be null. purchaseArray needs at least 18
	 * entries, each 0 or 1, since icons are chosen only for those two values. The shop grid must
	 * be set up here, before onLayout, because updateMeasurements scales it in place.
	 */
	public smaMenu(Context context, boolean audio, boolean vibrate, Long money, boolean disclaimer, int[] purchaseArray) 
	{
		super(context);
		ctx = context;
		v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		audioState = audio;
		bankTotal = money;
		// When true the disclaimer is loaded in onLayout and the next tap only dismisses it.
		firstRun = disclaimer;
		vibrateState = vibrate;
		
		// Track purchases
		purchases = purchaseArray;
		purchasesTmp = new int[p_Count];
		for(int i=0; i<=p_Count-1; i++)
			purchasesTmp[i]=0; // Set defaults
		
		purchaseValue = new long[p_Count];
		purchaseValue[0] = 2000; // Holiday..
		purchaseValue[1] = 10000; // Cruise..
		purchaseValue[2] = 50000; // Jewellery..
		purchaseValue[3] = 100000; // Car..
		purchaseValue[4] = 200000; // House..
		purchaseValue[5] = 1000000; // Mansion..
		purchaseValue[6] = 5000000; // Yacht..
		purchaseValue[7] = 10000000; // Island..
		purchaseValue[8] = 20000000; // King..
		
		// Art..
		purchaseValue[9] = 5000000;
		purchaseValue[10] = 10000000;
		purchaseValue[11] = 20000000;
		purchaseValue[12] = 30000000;
		purchaseValue[13] = 60000000;
		purchaseValue[14] = 80000000;
		purchaseValue[15] = 100000000;
		purchaseValue[16] = 120000000;
		purchaseValue[17] = 150000000;
		
		// Prices follow the card layout order; for example card index 4, the middle of the second
		// row, costs 7.
		scratchCardPrices = new int[cardCount];
		scratchCardPrices[0] = 1;
		scratchCardPrices[1] = 2;
		scratchCardPrices[2] = 5;
		scratchCardPrices[3] = 10;
		scratchCardPrices[4] = 7;
		scratchCardPrices[5] = 5;
		scratchCardPrices[6] = 10;

		// loadAudio only starts loading when audio is on.
		setupShop();
		loadAudio();
	}

	/**
	 * Handles only ACTION_DOWN, testing areas in a fixed order so overlays win: disclaimer, help
	 * overlay, help button, cards (shop closed), the btnHeyzap area, exit, shop toggle, shop
	 * items, page arrows, then the two score buttons. The first match returns true; any other
	 * event, or a tap that matches nothing, goes to the View's default handling.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		// Once Clicked is set, or the menu has stopped (a card picked, exit, emptied), taps are
		// swallowed without any action.
		if(Clicked || !runMenu)
		{
			return true;	
		}
		
		// Store X and Y values of screen touch
		float curX = event.getX();
		float curY = event.getY();
		
		// Test for motion event type
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// On first run the first tap only clears the disclaimer; onDraw stops drawing it from
			// then on.
			if(firstRun)
			{
				if(vibrateState) v.vibrate(40);
				firstRun = false;
				return true;
			}
			
			// While help is shown every tap is consumed: the audio and vibrate areas toggle their
			// setting, and a tap anywhere else closes help and drops its bitmap.
			if(showHelp)
			{
				if(vibrateState) v.vibrate(40);
				
				// Switching audio off mutes an existing manager; switching it on unmutes that
				// manager or starts loading one.
				if(isInside(curX, curY, btnAudioX1, btnAudioX2, btnAudioY1, btnAudioY2)) 
				{
					if(audioState)
					{
						audioState = false;
						if(bmSoundManager!=null) bmSoundManager.setAudioPlayState(audioState);
					}
					else
					{
						audioState = true;
						// The sounds are loaded once; a loaded manager is only switched back on.
						if(bmSoundManager==null)
						{
							loadAudio();
						}
						else
						{
							bmSoundManager.setAudioPlayState(audioState);
						}
					}
					
					return true;
				}
				else if(isInside(curX, curY, btnVibrateX1, btnVibrateX2, btnVibrateY1, btnVibrateY2))
				{
					// Vibrates before the flip only when vibration was off, so the buzz confirms
					// it is being switched on.
					if(!vibrateState) v.vibrate(40);
					vibrateState = !vibrateState;
					return true;
				}
				
				// showHelp is always true here, so this closes the overlay; LoadHelp decodes the
				// bitmap again on the next open.
				showHelp = !showHelp;	
				bmpHelp = null;
				
				return true;
			}
			
			// The bitmap is loaded before the flag is set so onDraw finds it; while open, the
			// overlay branch above takes every tap.
			if(isInside(curX, curY, btnHelpX1, btnHelpX2, btnHelpY1, btnHelpY2)) 
			{
				if(vibrateState) v.vibrate(40);
				LoadHelp();
				showHelp = !showHelp;
				return true;
			}
			
			// Cards can be picked only with the shop closed and only if the price fits the bank; a
			// card that costs too much falls through to the later checks.
			if(!showShop)
			{
				for(int i=0; i<cardCount; i++)
				{
					if(isInside(curX, curY, scLink[i][0], scLink[i][1],scLink[i][2], scLink[i][3]))
					{
						if(scratchCardPrices[i]<=bankTotal)
						{
							if(vibrateState) v.vibrate(40);
							if(audioState && bmSoundManager!=null) bmSoundManager.playSound(1);
							
							// Example: with a bank of 10, tapping card index 4 (price 7) leaves 3
							// and sets scratchBarIndex to 5.
							bankTotal -= scratchCardPrices[i];
							// Pauses the calling thread for 500 ms before the menu flags change.
							Sleep(500);
							// Stored one-based, so 0 keeps meaning that no card was picked.
							scratchBarIndex = i+1;
							Scratch = true;
							// Clearing runMenu stops onDraw and makes later taps return at once.
							runMenu=false;
							return true;
						}
					}
				}
			}
			
			// Only raises showHeyzap; the host reads it with getHeyzap and lowers it with
			// setHeyzap.
			if(isInside(curX, curY, btnHeyzapX1, btnHeyzapX2, btnHeyzapY1, btnHeyzapY2)) 
			{
				if(vibrateState) v.vibrate(40);
				showHeyzap = true;
				return true;
			}

			if(isInside(curX, curY, btnExitX1, btnExitX2, btnExitY1, btnExitY2)) 
			{
				if(vibrateState) v.vibrate(40);
				Exit = true;
				runMenu=false;
				return true;
			}
		
			// Loads the background of the state being entered (0 for the menu, 1 for the shop),
			// then flips showShop.
			if(isInside(curX, curY, btnShopX1, btnShopX2, btnShopY1, btnShopY2))
			{
				if(vibrateState) v.vibrate(40);
				
				if(showShop) LoadBG(0);
				
				if(!showShop) LoadBG(1);
				
				showShop = !showShop;
				return true;
			}
		
			// Page 0 slots map straight to item indexes 0-8. The hit box is the current icon's
			// size centred on shop[i]; for example a 200x150 icon centred at (245, 540) covers x
			// 145-345 and y 465-615. A buy needs enough money and an item not yet bought.
			if(p_Page == 0)
			{
				for(int i=0; i<=8; i++)
				{
					if(showShop) // Shop open
					{
						if(isInside(curX, curY, shop[i][0]-bmpShopIcons[i].getWidth()/2, shop[i][0]+bmpShopIcons[i].getWidth()/2, shop[i][1]-bmpShopIcons[i].getHeight()/2, shop[i][1]+bmpShopIcons[i].getHeight()/2))
						{
							if(bankTotal>=purchaseValue[i])
							{
								if(purchases[i]==0)
								{
									if(vibrateState) v.vibrate(40);
									
									bankTotal -= purchaseValue[i];
									
									if(audioState && bmSoundManager!=null) bmSoundManager.playSound(2);
									
									// The item is marked in the session marks and in the caller's
									// array, then its icon is swapped for the bought image.
									purchasesTmp[i] = 1;
									purchases[i] = 1;
									loadNewShopIcons();
									return true;
								}
							}
						}
					}
				}
			}
			
			// Page 1 reuses the same nine slots and icon boxes but maps slot i to item i+9; for
			// example slot 0 is item 9 at 5000000.
			if(p_Page == 1)
			{
				for(int i=0; i<=8; i++)
				{
					if(showShop) // Shop open
					{
						if(isInside(curX, curY, shop[i][0]-bmpShopIcons[i].getWidth()/2, shop[i][0]+bmpShopIcons[i].getWidth()/2, shop[i][1]-bmpShopIcons[i].getHeight()/2, shop[i][1]+bmpShopIcons[i].getHeight()/2))
						{
							if(bankTotal>=purchaseValue[i+9])
							{
								if(purchases[i+9]==0)
								{
									if(vibrateState) v.vibrate(40);
									
									bankTotal -= purchaseValue[i+9];
									
									if(audioState && bmSoundManager!=null) bmSoundManager.playSound(2);
									
									purchasesTmp[i+9] = 1;
									purchases[i+9] = 1;
									loadNewShopIcons();
									return true;
								}
							}
						}
					}
				}
			}

			// Arrow taps are consumed even on the first or last page, so they never fall through
			// to the score buttons; loadShopIcons then reloads all nine icons for the new page.
			if(showShop && isInside(curX, curY, shopLeftX1, shopLeftX2, shopLeftY1, shopLeftY2)) 
			{
				if(p_Page>0)
				{
					if(vibrateState) v.vibrate(40);
					p_Page--;
					loadShopIcons();
				}
				return true;
			}
			if(showShop && isInside(curX, curY, shopRightX1, shopRightX2, shopRightY1, shopRightY2)) 
			{
				if(p_Page<p_Page_Max)
				{
					if(vibrateState) v.vibrate(40);
					p_Page++;
					loadShopIcons();
				}
				return true;
			}
			
			
			// Score requests are only flags; they stay set until the host clears them.
			if(isInside(curX, curY, btnScoreTX1, btnScoreTX2, btnScoreTY1, btnScoreTY2)) 
			{
				if(vibrateState) v.vibrate(40);
				launchScores = true;
				return true;
			}
			
			if(isInside(curX, curY, btnScoreSX1, btnScoreSX2, btnScoreSY1, btnScoreSY2)) 
			{
				if(vibrateState) v.vibrate(40);
				submitScores = true;
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Builds everything that depends on the view size, once, guarded by layoutDone;
	 * updateMeasurements scales fields in place, so a second run would scale them twice.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if(!layoutDone)
		{
			// Setup BitmapFactory Options object
			bmpOptions = new BitmapFactory.Options(); // Initialise object
			bmpOptions.inSampleSize = 2; // Sets the image resolution to 1/2 original

			// Decoded before the scales are set, so it is scaled with scaleX800 still 1.0; it is
			// stretched to the view size further down anyway.
			LoadBG(0);
			
			// Screen dimensions
			cW = this.getWidth();
			cH = this.getHeight();

			// Vars for text size and measurements
			textSize = cH / 40.0f;
			
			// Scale is used to convert points (eg.buttons) for higher resolutions
			scaleX = cW / maxX;
			// Example: a 1080x1920 view gives scaleX 1.125 and scaleY 1.2 against 960x1600, and
			// scaleX800 2.25 and scaleY800 2.4 against 480x800.
			scaleY = cH / maxY;
			
			scaleX800 = getWidth() / maxX2;
			scaleY800 = getHeight() / maxY2;

			// Update position and screen variables for user HiDPI drawables
			updateMeasurements();

			// Scale background bitmap
			try {
				// Stretches the background to fill the view exactly.
				bmpBG = Bitmap.createScaledBitmap(bmpBG, cW, cH, true);
			}
			catch (NullPointerException e) {}
			
			// Load Card Icons
			bmpCardIcons = new Bitmap[cardCount+1];
			bmpCardIcons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.card_1);
			bmpCardIcons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.card_2);
			bmpCardIcons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.card_3);
			bmpCardIcons[3] = BitmapFactory.decodeResource(getResources(), R.drawable.card_4);
			bmpCardIcons[4] = BitmapFactory.decodeResource(getResources(), R.drawable.card_5);
			bmpCardIcons[5] = BitmapFactory.decodeResource(getResources(), R.drawable.card_6);
			bmpCardIcons[6] = BitmapFactory.decodeResource(getResources(), R.drawable.card_7);
				
			// Bitmaps are drawn for a 480x800 screen, so they scale by scaleX800/scaleY800 while
			// hit areas use the 960x1600 scale; on the example view a 200-pixel-wide card becomes
			// 450 wide.
			for(int i=0; i<cardCount; i++)
				bmpCardIcons[i] = Bitmap.createScaledBitmap(bmpCardIcons[i], (int) (bmpCardIcons[i].getWidth() * scaleX800), (int) (bmpCardIcons[i].getHeight() * scaleY800), true);
			
			// Spin Directions cards
			bmpCardLeft = BitmapFactory.decodeResource(getResources(), R.drawable.card_left);
			bmpCardRight = BitmapFactory.decodeResource(getResources(), R.drawable.card_right);
			
			bmpCardLeft = Bitmap.createScaledBitmap(bmpCardLeft, (int) (bmpCardLeft.getWidth() * scaleX800), (int) (bmpCardLeft.getHeight() * scaleY800), true);
			bmpCardRight = Bitmap.createScaledBitmap(bmpCardRight, (int) (bmpCardRight.getWidth() * scaleX800), (int) (bmpCardRight.getHeight() * scaleY800), true);
			
			// Load shop icons
			bmpShopIcons = new Bitmap[9];
			if(purchases[0]==0) bmpShopIcons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.holiday_2000);
			if(purchases[1]==0) bmpShopIcons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.cruise_10000);
			if(purchases[2]==0) bmpShopIcons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.jewellery_50000);
			if(purchases[3]==0) bmpShopIcons[3] = BitmapFactory.decodeResource(getResources(), R.drawable.car_100000);
			if(purchases[4]==0) bmpShopIcons[4] = BitmapFactory.decodeResource(getResources(), R.drawable.house_200000);
			if(purchases[5]==0) bmpShopIcons[5] = BitmapFactory.decodeResource(getResources(), R.drawable.mansion_1000000);
			if(purchases[6]==0) bmpShopIcons[6] = BitmapFactory.decodeResource(getResources(), R.drawable.yacht_5000000);
			if(purchases[7]==0) bmpShopIcons[7] = BitmapFactory.decodeResource(getResources(), R.drawable.island_10000000);
			if(purchases[8]==0) bmpShopIcons[8] = BitmapFactory.decodeResource(getResources(), R.drawable.king_20000000);
			
			// Already purchased
			if(purchases[0]==1) bmpShopIcons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.holiday_2000_1);
			if(purchases[1]==1) bmpShopIcons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.cruise_10000_1);
			if(purchases[2]==1) bmpShopIcons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.jewellery_50000_1);
			if(purchases[3]==1) bmpShopIcons[3] = BitmapFactory.decodeResource(getResources(), R.drawable.car_100000_1);
			if(purchases[4]==1) bmpShopIcons[4] = BitmapFactory.decodeResource(getResources(), R.drawable.house_200000_1);
			if(purchases[5]==1) bmpShopIcons[5] = BitmapFactory.decodeResource(getResources(), R.drawable.mansion_1000000_1);
			if(purchases[6]==1) bmpShopIcons[6] = BitmapFactory.decodeResource(getResources(), R.drawable.yacht_5000000_1);
			if(purchases[7]==1) bmpShopIcons[7] = BitmapFactory.decodeResource(getResources(), R.drawable.island_10000000_1);
			if(purchases[8]==1) bmpShopIcons[8] = BitmapFactory.decodeResource(getResources(), R.drawable.king_20000000_1);
			
			
			for(int i=0; i<=8; i++)
				bmpShopIcons[i] = Bitmap.createScaledBitmap(bmpShopIcons[i], (int) (bmpShopIcons[i].getWidth() * scaleX800), (int) (bmpShopIcons[i].getHeight() * scaleY800), true);
			
			// Shop left/right
			bmpShopLeft = new Bitmap[2];
			bmpShopLeft[0] = BitmapFactory.decodeResource(getResources(), R.drawable.shop_left_off);
			bmpShopLeft[1] = BitmapFactory.decodeResource(getResources(), R.drawable.shop_left_on);
			
			bmpShopRight = new Bitmap[2];
			bmpShopRight[0] = BitmapFactory.decodeResource(getResources(), R.drawable.shop_right_off);
			bmpShopRight[1] = BitmapFactory.decodeResource(getResources(), R.drawable.shop_right_on);
			
			// The arrow images scale by scaleX/scaleY, the same as their hit areas, unlike the
			// other bitmaps.
			for(int i=0; i<=1; i++)
				bmpShopLeft[i] = Bitmap.createScaledBitmap(bmpShopLeft[i], (int) (bmpShopLeft[i].getWidth() * scaleX), (int) (bmpShopLeft[i].getHeight() * scaleY), true);
			
			for(int i=0; i<=1; i++)
				bmpShopRight[i] = Bitmap.createScaledBitmap(bmpShopRight[i], (int) (bmpShopRight[i].getWidth() * scaleX), (int) (bmpShopRight[i].getHeight() * scaleY), true);
			
			// Disclaimer
			if(firstRun)
			{
				bmpDisclaimer = BitmapFactory.decodeResource(getResources(), R.drawable.disclaimer);
				bmpDisclaimer = Bitmap.createScaledBitmap(bmpDisclaimer, (int) (bmpDisclaimer.getWidth() * scaleX800), (int) (bmpDisclaimer.getHeight() * scaleY800), true);
			}
			
			loadScratchValues();
			
			// Set last, so onDraw, which needs every bitmap above, waits for the whole setup.
			layoutDone=true;
		}
	}

	/**
	 * Draws nothing before layout has run or after runMenu clears. Layers go background, cards or
	 * shop, funds text, help overlay, then disclaimer, so later layers cover earlier ones.
	 */
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if(runMenu && layoutDone)
		{
			paint.setAlpha(255);
			if(bmpBG!=null) canvas.drawBitmap(bmpBG, 0, 0, paint);
		
			// Matched by the restore after the cards or the shop.
			canvas.save();
			if(!showShop)
			{
				// Each card's top-left sits at its hit area's top-left corner, so image and tap
				// area line up.
				for(int i=0; i<cardCount; i++)
					canvas.drawBitmap(bmpCardIcons[i], scLink[i][0], scLink[i][2], paint);
	
				canvas.drawBitmap(bmpCardLeft, scDir[0][0], scDir[0][2], paint);
				canvas.drawBitmap(bmpCardRight, scDir[1][0], scDir[1][2], paint);
			}
			else
			{
				if(p_Page==0)
				for(int i=0; i<=8; i++)
				{
					// Icons are centred on their shop point, the same box onTouchEvent tests.
					if(bmpShopIcons[i]!=null) canvas.drawBitmap(bmpShopIcons[i], shop[i][0]-bmpShopIcons[i].getWidth()/2, shop[i][1]-bmpShopIcons[i].getHeight()/2, paint);
				}
				
				if(p_Page==1)
				for(int i=9; i<=17; i++)
				{
					// Page 1 draws the same nine slots, which loadShopIcons has filled with the
					// art images.
					if(bmpShopIcons[i-9]!=null) canvas.drawBitmap(bmpShopIcons[i-9], shop[i-9][0]-bmpShopIcons[i-9].getWidth()/2, shop[i-9][1]-bmpShopIcons[i-9].getHeight()/2, paint);
				}
				
				// Each arrow shows its off image where it cannot move further: left on page 0,
				// right on the last page.
				if(p_Page==0) 		canvas.drawBitmap(bmpShopLeft[0], shopLeftX1, shopLeftY1, paint);
				else 				canvas.drawBitmap(bmpShopLeft[1], shopLeftX1, shopLeftY1, paint);
				if(p_Page==p_Page_Max)	canvas.drawBitmap(bmpShopRight[0], shopRightX1, shopRightY1, paint);
				else 				canvas.drawBitmap(bmpShopRight[1], shopRightX1, shopRightY1, paint);
			
				// The page title is centred across the view and placed on the vertical middle of
				// the arrows, shifted down by half the text size.
				if(p_Page==0) canvas.drawText("Leisure Collection", (cW/2)-(paint.measureText("Leisure Collection")/2), ((shopLeftY2-shopLeftY1)/2)+(paint.getTextSize()/2)+shopLeftY1, paint);
				if(p_Page==1) canvas.drawText("Art Collection", (cW/2)-(paint.measureText("Art Collection")/2), ((shopLeftY2-shopLeftY1)/2)+(paint.getTextSize()/2)+shopLeftY1, paint);
			}
			
			canvas.restore();
			
			// Colour and size stay set on the shared paint, so the shop title on the next frame is
			// drawn with them too.
			paint.setColor(Color.CYAN);
			paint.setTextSize(textSize);
			
			// Text
			canvas.drawText("$" +bankTotal, txtFundsX, txtFundsY, paint);
			
			if(showHelp)
			{
				if(bmpHelp!=null)
				{
					// The status text below is drawn with this alpha as well; the next frame
					// resets it to 255.
					paint.setAlpha(240);
					canvas.drawBitmap(bmpHelp, 0, 0, paint);
					
					String status="";
				
					if(audioState) status = "ON";
					if(!audioState) status = "OFF";
					// Each status line is centred under its button, two text heights below the
					// button's bottom edge.
					canvas.drawText("Status: "+status, (((btnAudioX2-btnAudioX1)/2)+btnAudioX1)-(paint.measureText("Status: "+status)/2), btnAudioY2+(textSize*2), paint);

					if(vibrateState) status = "ON";
					if(!vibrateState) status = "OFF";
					canvas.drawText("Status: "+status, (((btnVibrateX2-btnVibrateX1)/2)+btnVibrateX1)-(paint.measureText("Status: "+status)/2), btnVibrateY2+(textSize*2), paint);
				}
			}
			
			if(firstRun) 
			{
				if(bmpDisclaimer!=null)
				{
					paint.setAlpha(230);
					// Centred in the view.
					canvas.drawBitmap(bmpDisclaimer, (cW-bmpDisclaimer.getWidth())/2, (cH-bmpDisclaimer.getHeight())/2, paint);
				}
			}
		}
	}
	
	/**
	 * Does nothing while audio is off; onTouchEvent calls it again when audio is switched on
	 * before any manager exists.
	 */
	public void loadAudio()
	{
		if(audioState)
		{
			// Sound setup runs on a new thread, and bmSoundManager is assigned there once set up;
			// until then it stays null and nothing plays. Ids 1 and 2 are the ones played for a
			// card pick and a purchase.
			new Thread(new Runnable()
			{
				public void run() 
				{
					smaSoundManager soundManager = new smaSoundManager();
					soundManager.initSounds(ctx);		
					soundManager.addSound(1, R.raw.menu_select);
					soundManager.addSound(2, R.raw.purchase);
					bmSoundManager = soundManager;
				}
			}).start();
		}
	}
	
	/**
	 * Called after a buy: reloads only the bought slots of the current page with their bought
	 * images and scales just those, because the unbought slots already hold scaled bitmaps and
	 * scaling them again would enlarge them.
	 */
	private void loadNewShopIcons()
	{
		if(p_Page==0)
		{
			// Already purchased (leisure)
			if(purchases[0]==1) bmpShopIcons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.holiday_2000_1);
			if(purchases[1]==1) bmpShopIcons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.cruise_10000_1);
			if(purchases[2]==1) bmpShopIcons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.jewellery_50000_1);
			if(purchases[3]==1) bmpShopIcons[3] = BitmapFactory.decodeResource(getResources(), R.drawable.car_100000_1);
			if(purchases[4]==1) bmpShopIcons[4] = BitmapFactory.decodeResource(getResources(), R.drawable.house_200000_1);
			if(purchases[5]==1) bmpShopIcons[5] = BitmapFactory.decodeResource(getResources(), R.drawable.mansion_1000000_1);
			if(purchases[6]==1) bmpShopIcons[6] = BitmapFactory.decodeResource(getResources(), R.drawable.yacht_5000000_1);
			if(purchases[7]==1) bmpShopIcons[7] = BitmapFactory.decodeResource(getResources(), R.drawable.island_10000000_1);
			if(purchases[8]==1) bmpShopIcons[8] = BitmapFactory.decodeResource(getResources(), R.drawable.king_20000000_1);
			
			for(int i=0; i<=8; i++)
			{
				if(purchases[i]==1) bmpShopIcons[i] = Bitmap.createScaledBitmap(bmpShopIcons[i], (int) (bmpShopIcons[i].getWidth() * scaleX800), (int) (bmpShopIcons[i].getHeight() * scaleY800), true);
			}
		}
		
		// Page 1 slots 0-8 hold items 9-17.
		if(p_Page==1)
		{
			// Already purchased (art)
			if(purchases[9]==1) bmpShopIcons[0] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_5000000_1);
			if(purchases[10]==1) bmpShopIcons[1] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_10000000_1);
			if(purchases[11]==1) bmpShopIcons[2] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_20000000_1);
			if(purchases[12]==1) bmpShopIcons[3] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_30000000_1);
			if(purchases[13]==1) bmpShopIcons[4] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_60000000_1);
			if(purchases[14]==1) bmpShopIcons[5] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_80000000_1);
			if(purchases[15]==1) bmpShopIcons[6] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_100000000_1);
			if(purchases[16]==1) bmpShopIcons[7] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_120000000_1);
			if(purchases[17]==1) bmpShopIcons[8] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_150000000_1);
			
			for(int i=0; i<=8; i++)
			{
				if(purchases[i+9]==1) bmpShopIcons[i] = Bitmap.createScaledBitmap(bmpShopIcons[i], (int) (bmpShopIcons[i].getWidth() * scaleX800), (int) (bmpShopIcons[i].getHeight() * scaleY800), true);
			}
		}
	}
	
	/**
	 * Called after a page change: fills all nine slots for the new page, each with the plain or
	 * bought image as its purchases entry says, then scales all nine from their decoded size.
	 */
	private void loadShopIcons()
	{
		if(p_Page==0)
		{
			if(purchases[0]==0) bmpShopIcons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.holiday_2000);
			if(purchases[1]==0) bmpShopIcons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.cruise_10000);
			if(purchases[2]==0) bmpShopIcons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.jewellery_50000);
			if(purchases[3]==0) bmpShopIcons[3] = BitmapFactory.decodeResource(getResources(), R.drawable.car_100000);
			if(purchases[4]==0) bmpShopIcons[4] = BitmapFactory.decodeResource(getResources(), R.drawable.house_200000);
			if(purchases[5]==0) bmpShopIcons[5] = BitmapFactory.decodeResource(getResources(), R.drawable.mansion_1000000);
			if(purchases[6]==0) bmpShopIcons[6] = BitmapFactory.decodeResource(getResources(), R.drawable.yacht_5000000);
			if(purchases[7]==0) bmpShopIcons[7] = BitmapFactory.decodeResource(getResources(), R.drawable.island_10000000);
			if(purchases[8]==0) bmpShopIcons[8] = BitmapFactory.decodeResource(getResources(), R.drawable.king_20000000);
			
			// Already purchased
			if(purchases[0]==1) bmpShopIcons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.holiday_2000_1);
			if(purchases[1]==1) bmpShopIcons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.cruise_10000_1);
			if(purchases[2]==1) bmpShopIcons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.jewellery_50000_1);
			if(purchases[3]==1) bmpShopIcons[3] = BitmapFactory.decodeResource(getResources(), R.drawable.car_100000_1);
			if(purchases[4]==1) bmpShopIcons[4] = BitmapFactory.decodeResource(getResources(), R.drawable.house_200000_1);
			if(purchases[5]==1) bmpShopIcons[5] = BitmapFactory.decodeResource(getResources(), R.drawable.mansion_1000000_1);
			if(purchases[6]==1) bmpShopIcons[6] = BitmapFactory.decodeResource(getResources(), R.drawable.yacht_5000000_1);
			if(purchases[7]==1) bmpShopIcons[7] = BitmapFactory.decodeResource(getResources(), R.drawable.island_10000000_1);
			if(purchases[8]==1) bmpShopIcons[8] = BitmapFactory.decodeResource(getResources(), R.drawable.king_20000000_1);
			
			for(int i=0; i<=8; i++)
				bmpShopIcons[i] = Bitmap.createScaledBitmap(bmpShopIcons[i], (int) (bmpShopIcons[i].getWidth() * scaleX800), (int) (bmpShopIcons[i].getHeight() * scaleY800), true);
		}
		
		if(p_Page==1)
		{
			if(purchases[9]==0) bmpShopIcons[0] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_5000000);
			if(purchases[10]==0) bmpShopIcons[1] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_10000000);
			if(purchases[11]==0) bmpShopIcons[2] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_20000000);
			if(purchases[12]==0) bmpShopIcons[3] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_30000000);
			if(purchases[13]==0) bmpShopIcons[4] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_60000000);
			if(purchases[14]==0) bmpShopIcons[5] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_80000000);
			if(purchases[15]==0) bmpShopIcons[6] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_100000000);
			if(purchases[16]==0) bmpShopIcons[7] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_120000000);
			if(purchases[17]==0) bmpShopIcons[8] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_150000000);
			
			// Already purchased (art)
			if(purchases[9]==1) bmpShopIcons[0] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_5000000_1);
			if(purchases[10]==1) bmpShopIcons[1] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_10000000_1);
			if(purchases[11]==1) bmpShopIcons[2] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_20000000_1);
			if(purchases[12]==1) bmpShopIcons[3] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_30000000_1);
			if(purchases[13]==1) bmpShopIcons[4] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_60000000_1);
			if(purchases[14]==1) bmpShopIcons[5] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_80000000_1);
			if(purchases[15]==1) bmpShopIcons[6] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_100000000_1);
			if(purchases[16]==1) bmpShopIcons[7] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_120000000_1);
			if(purchases[17]==1) bmpShopIcons[8] =BitmapFactory.decodeResource(getResources(), R.drawable.shop_art_150000000_1);
			
			for(int i=0; i<=8; i++)
				bmpShopIcons[i] = Bitmap.createScaledBitmap(bmpShopIcons[i], (int) (bmpShopIcons[i].getWidth() * scaleX800), (int) (bmpShopIcons[i].getHeight() * scaleY800), true);
		}
	}
	
	/**
	 * An interrupt ends the pause early and only prints the trace.
	 */
	private void Sleep(int timeToSleep)
	{
		try {
			Thread.sleep(timeToSleep);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
	
	
// Given the area of the button (x1, y1, x2, y2) and the click coordinates (clickX, clickY), test if within button area - return result
	public boolean isInside(float clickX, float clickY, float x1, float x2, float y1, float y2) {
		// The argument order is x1, x2, y1, y2, not Rect's left, top, right, bottom. Coordinates
		// are truncated to int, and Rect.contains includes the left and top edges but not the
		// right and bottom, so with x1 218 and x2 381 a tap at x 381.0 misses. An area of zero
		// width or height never matches.
		Rect cRect = new Rect();
		cRect.set((int) x1, (int) y1, (int) x2, (int) y2);
		return cRect.contains((int) clickX, (int) clickY);
	}
	
	public boolean getRunState()
	{
		// False once a card is picked, exit is tapped or stopRunning is called.
		return runMenu;
	}
	
	public boolean getExitState()
	{
		return Exit;
	}
	
	public boolean getPlayState()
	{
		return Play;
	}
	
	public boolean getCreditsState()
	{
		return Credits;
	}
	
	public boolean getScratchState()
	{
		return Scratch;
	}
	
	public int getScratchIndex()
	{
		// 1-7 after a pick, 0 before.
		return scratchBarIndex;
	}
	
	public int getMachineNumber()
	{
		return curMac;
	}
	
	/**
	 * Ends the menu from outside and frees its resources through emptyVariables.
	 */
	public void stopRunning()
	{
		runMenu=false;
		emptyVariables();
	}
	
	private void loadScratchValues()
	{
	}
	
	public long getBank()
	{
		return bankTotal;
	}
	
	public void setBank(long bank)
	{
		// Replaces the balance that card picks and shop buys draw from.
		bankTotal = bank;
	}
	
	/**
	 * Type 0 is the menu background and 1 the shop; any other value leaves bmpBG null, which
	 * onDraw skips. Unlike the setup in onLayout, this scales from the decoded size by scaleX800
	 * instead of stretching to the view.
	 */
	private void LoadBG(int type)
	{
		bmpBG = null;
		
		if(type==0)
		{
			bmpBG = BitmapFactory.decodeResource(getResources(), R.drawable.menu);
			bmpBG = Bitmap.createScaledBitmap(bmpBG, (int) (bmpBG.getWidth() * scaleX800), (int) (bmpBG.getHeight() * scaleY800), true);
		}
		if(type==1)
		{
			bmpBG = BitmapFactory.decodeResource(getResources(), R.drawable.shop);
			bmpBG = Bitmap.createScaledBitmap(bmpBG, (int) (bmpBG.getWidth() * scaleX800), (int) (bmpBG.getHeight() * scaleY800), true);
		}
	}
	
	/**
	 * Decoded anew on each opening, since closing help sets bmpHelp to null.
	 */
	private void LoadHelp()
	{
		bmpHelp = BitmapFactory.decodeResource(getResources(), R.drawable.help);
		bmpHelp = Bitmap.createScaledBitmap(bmpHelp, (int) (bmpHelp.getWidth() * scaleX800), (int) (bmpHelp.getHeight() * scaleY800), true);
	}
	
	// Screen dimensions set here..
	private int cW;
	/**
	 * View height, set with cW in onLayout and used to centre the disclaimer.
	 */
	private int cH;
	
	// Scale detection points to the screen resolution
	public void updateMeasurements() {

		// Menu buttons
		btnShopX1 = btnShopX1 * scaleX;
		btnShopY1 = btnShopY1 * scaleY;
		btnShopX2 = btnShopX2 * scaleX;
		btnShopY2 = btnShopY2 * scaleY;

		btnFullX1 = btnFullX1 * scaleX;
		btnFullY1 = btnFullY1 * scaleY;
		btnFullX2 = btnFullX2 * scaleX;
		btnFullY2 = btnFullY2 * scaleY;

		btnAudioX1 = btnAudioX1 * scaleX;
		btnAudioY1 = btnAudioY1 * scaleY;
		btnAudioX2 = btnAudioX2 * scaleX;
		btnAudioY2 = btnAudioY2 * scaleY;

		btnVibrateX1 = btnVibrateX1 * scaleX;
		btnVibrateY1 = btnVibrateY1 * scaleY;
		btnVibrateX2 = btnVibrateX2 * scaleX;
		btnVibrateY2 = btnVibrateY2 * scaleY;

		btnExitX1 = btnExitX1 * scaleX;
		btnExitY1 = btnExitY1 * scaleY;
		btnExitX2 = btnExitX2 * scaleX;
		btnExitY2 = btnExitY2 * scaleY;
		
		btnHelpX1 = btnHelpX1 * scaleX;
		btnHelpY1 = btnHelpY1 * scaleY;
		btnHelpX2 = btnHelpX2 * scaleX;
		btnHelpY2 = btnHelpY2 * scaleY;
		
		btnScratchX1 = btnScratchX1 * scaleX;
		btnScratchY1 = btnScratchY1 * scaleY;
		btnScratchX2 = btnScratchX2 * scaleX;
		btnScratchY2 = btnScratchY2 * scaleY;

		btnScoreTX1 = btnScoreTX1 * scaleX;
		btnScoreTY1 = btnScoreTY1 * scaleY;
		btnScoreTX2 = btnScoreTX2 * scaleX;
		btnScoreTY2 = btnScoreTY2 * scaleY;

		btnScoreSX1 = btnScoreSX1 * scaleX;
		btnScoreSY1 = btnScoreSY1 * scaleY;
		btnScoreSX2 = btnScoreSX2 * scaleX;
		btnScoreSY2 = btnScoreSY2 * scaleY;
		
		btnHeyzapX1 = btnHeyzapX1 * scaleX;
		btnHeyzapY1 = btnHeyzapY1 * scaleY;
		btnHeyzapX2 = btnHeyzapX2 * scaleX;
		btnHeyzapY2 = btnHeyzapY2 * scaleY;
		
		// Scratch card start positions
		scLink = new float[cardCount][4];
		for(int i=0; i<3; i++)
		{ // spacing 262
			scLink[i][0]=(i*262)+106; scLink[i][1]=(i*262)+336;
			scLink[i][2]=415; scLink[i][3]=650;
		}
		
		for(int i=3; i<6; i++)
		{
			scLink[i][0]=((i-3)*262)+106; scLink[i][1]=((i-3)*262)+336;
			scLink[i][2]=677; scLink[i][3]=912;
		}
		
		// Card 6 shares the columns of card 4 and the row of the two direction images.
		scLink[6][0] = 368;	scLink[6][1] = 598;
		scLink[6][2] = 939; scLink[6][3] = 1174;
		
		// Update card positions for new resolution
		for(int i=0; i<=cardCount-1; i++)
		{
			scLink[i][0]=scLink[i][0]*scaleX;
			scLink[i][1]=scLink[i][1]*scaleX;
			scLink[i][2]=scLink[i][2]*scaleY;
			scLink[i][3]=scLink[i][3]*scaleY;
		}
		
		// Scratch card direction Links
		scDir = new float[2][4];
		scDir[0][0]=106; scDir[0][1]=336; scDir[0][2]=939; scDir[0][3]=1174;
		scDir[1][0]=630; scDir[1][1]=860; scDir[1][2]=939; scDir[1][3]=1174;
		
		// Update card positions for new resolution
		for(int i=0; i<=1; i++)
		{
			scDir[i][0]=scDir[i][0]*scaleX;
			scDir[i][1]=scDir[i][1]*scaleX;
			scDir[i][2]=scDir[i][2]*scaleY;
			scDir[i][3]=scDir[i][3]*scaleY;
		}
		
		// Text
		txtFundsX *= scaleX;
		txtFundsY *= scaleY;
		
		// Shop centres come from the 480x800 space, so they scale by scaleX800/scaleY800; the
		// third value of each slot is left unchanged.
		shop[0][0] *= scaleX800; shop[1][0] *= scaleX800; shop[2][0] *= scaleX800; shop[3][0] *= scaleX800; shop[4][0] *= scaleX800; shop[5][0] *= scaleX800; shop[6][0] *= scaleX800; shop[7][0] *= scaleX800; shop[8][0] *= scaleX800;
		shop[0][1] *= scaleY800; shop[1][1] *= scaleY800; shop[2][1] *= scaleY800; shop[3][1] *= scaleY800; shop[4][1] *= scaleY800; shop[5][1] *= scaleY800; shop[6][1] *= scaleY800; shop[7][1] *= scaleY800; shop[8][1] *= scaleY800;
		
		// The arrows use the 960x1600 scale, like the menu buttons.
		shopLeftX1 = shopLeftX1 * scaleX;
		shopLeftX2 = shopLeftX2 * scaleX;
		shopLeftY1 = shopLeftY1 * scaleY;
		shopLeftY2 = shopLeftY2 * scaleY;
		
		shopRightX1 = shopRightX1 * scaleX;
		shopRightX2 = shopRightX2 * scaleX;
		shopRightY1 = shopRightY1 * scaleY;
		shopRightY2 = shopRightY2 * scaleY;
		
	}
	
	/**
	 * Centres of the nine shop slots in 480x800 units, a 3x3 grid read row by row: columns at x
	 * 109, 241, 374 and rows at y 240, 391, 521. The third value of each slot is set to 0.
	 */
	private void setupShop()
	{
		shop[0][0] = 109.0f; shop[1][0] = 241.0f; shop[2][0] = 374.0f;
		shop[3][0] = 109.0f; shop[4][0] = 241.0f; shop[5][0] = 374.0f;
		shop[6][0] = 109.0f; shop[7][0] = 241.0f; shop[8][0] = 374.0f;
		
		shop[0][1] = 240.0f; shop[1][1] = 240.0f; shop[2][1] = 240.0f;
		shop[3][1] = 391.0f; shop[4][1] = 391.0f; shop[5][1] = 391.0f;
		shop[6][1] = 521.0f; shop[7][1] = 521.0f; shop[8][1] = 521.0f;
		
		shop[0][2] = 0.0f; shop[1][2] = 0.0f; shop[2][2] = 0.0f;
		shop[3][2] = 0.0f; shop[4][2] = 0.0f; shop[5][2] = 0.0f;
		shop[6][2] = 0.0f; shop[7][2] = 0.0f; shop[8][2] = 0.0f;
	}

	public boolean getLaunchUpgrade()
	{
		return launchUpgrade;
	}
	
	public void setLaunchUpgrade(boolean launch)
	{
		this.launchUpgrade = launch;
	}
	
	public boolean getAudio()
	{
		// Audio and vibration states change only through the constructor and the help overlay.
		return audioState;
	}
	
	public boolean getVibrate()
	{
		return vibrateState;
	}
	
	public boolean getHeyzap()
	{
		return showHeyzap;
	}
	
	public void setHeyzap(boolean share)
	{
		showHeyzap=share;
	}
	
	public int[] getPurchases()
	{
		// Returns only this session's marks (1 for each item bought here), not the full purchases
		// array.
		return purchasesTmp;
	}
	
	public void setPurchases(int[] purchaseArray)
	{
		// Replaces the session marks, not the caller's purchases array.
		purchasesTmp = purchaseArray;
	}	
	
	public boolean getLaunchScores()
	{
		return launchScores;
	}
	
	public void setLaunchScores(boolean launch)
	{
		this.launchScores = launch;
	}
	
	public boolean getSubmitScores()
	{
		return submitScores;
	}
	
	public void setSubmitScores(boolean submit)
	{
		this.submitScores = submit;
	}

	
	public void emptyVariables()
	{
		// runMenu is cleared so onTouchEvent returns before it would use v or ctx, which are set
		// to null at the end. The sound manager is released before being dropped.
		runMenu=false;

		// Release audio
		if(bmSoundManager!=null) 
		{
			bmSoundManager.release();
			bmSoundManager = null;
		}
		
		bmpBG = null;
		bmpCardLeft = null;
		bmpCardRight = null;
		bmpCardIcons = null;
		bmpShopIcons = null;
		bmpDisclaimer = null;
		bmpOptions = null;

		bmpHelp = null;
		
		Clicked = false;
		
		ctx = null;
		v = null;
	}
}
