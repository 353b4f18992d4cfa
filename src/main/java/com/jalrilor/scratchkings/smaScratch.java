/*
 * Runs one scratch-card round inside a custom Android View. When the view gets its size, onLayout
 * scales the shared bitmaps and calls loadScratchCard, which sets slot coordinates, calls
 * generateCard to pick prizes and icons, and paints them into the card bitmap. Touch moves erase
 * the foil on worker threads and record uncovered slots through iconScratched. The first move
 * starts scratchTimer, whose checks run after a pause in scratching; once the card is finished,
 * scratchEnd fades the foil and animateWinner plays the stamp and calls updateWinValues to credit
 * moneyTotal. Background threads and the UI thread share plain fields (flags such as runScratch,
 * finishedScratch and skipEnd, and the scLoc and scDust arrays), and onDraw renders from them.
 * emptyVariables stops the loops that poll runScratch and releases the sensors and sound.
 */
package com.jalrilor.scratchkings;

import android.content.Context;
import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

/**
 * All game state lives in fields of this view. The constructor sets up sensors, sound and money,
 * and card loading waits for onLayout because slot coordinates and bitmap sizes depend on the view
 * size.
 */
public class smaScratch extends View {
	
	//stop the scratch games
    private boolean runScratch = true;
    /**
     * Set through setBackPressed. While it is true the timer thread idles in 10 ms steps without
     * counting, and playSound returns without playing.
     */
    private boolean pauseScratch = false;
    
    //has the view been loaded
    private boolean finishedLoad = false;
    
    //replay a game and what game to replay
    private boolean replay = false;
    
    //set cancelMode
    private boolean CancelMode = true;
    
    //show debugging information on screen
    private boolean debug = false;
    
    //paint
    private Paint paint = new Paint();
    
    //money total
    private float moneyTotal = 100;

    //message text
    private String gameMessage;
    
    //heyzap menu
    private boolean showHeyzap = false;
    
    /**
	 * Sensor values
	 */
	private SensorManager sensorManager = null;
	
	//values
	private float accelXValue = 0, accelYValue = 0, accelZValue = 0;
	/**
	 * Written by the sensor listener. The orientation trio is read by the debug overlay, while
	 * moveDust drives the dust from the accelerometer pair.
	 */
	private float orientXValue = 0, orientYValue = 0, orientZValue = 0;
    
    //android maxX and maxY sizes
	private final float maxX = 960, maxY = 1600, maxX2 = 480, maxY2 = 800;
    
    //scaling x and y for current view port
    private float scaleX = 1, scaleY = 1, scaleX800 = 1, scaleY800 = 1, offsetX = 0, offsetY = 0;
    
    //exit options
    private float exitX1 = 367, exitX2 = 469, exitY1 = 18, exitY2 = 92;
    /**
     * These x bounds are in the 960-wide base and are scaled by scaleX in updateMeasurements,
     * unlike the exit box, which uses the 480 base and scaleX800. The menu and again buttons share
     * one vertical band centred on the card's bottom edge.
     */
    private float menuX1 = 114, menuX2 = 444, againX1 = 531, againX2 = 863;
    
    //sizes
    private int cW;
    /**
     * View height in pixels, taken once in onLayout. It centres the card and stamp vertically and
     * limits where dust can drift.
     */
    private int cH;
    /**
     * Card bitmap size after scaling, set at the end of loadScratchCard. Touch handling uses it to
     * decide whether a move is on the card, and onDraw uses it to place the instant and end-option
     * images.
     */
    private float scWidth = 0, scHeight = 0;
    /**
     * Scaled size of the instant-scratch image. The image is drawn at the card's bottom-right
     * corner and its height sets the touch band above the card's bottom edge.
     */
    private int scInstantWidth = 0, scInstantHeight = 0;
    /**
     * Scaled size of the end-options strip. Its height centres both the drawing and the menu and
     * again touch bands on the card's bottom edge.
     */
    private int scEndWidth = 0, scEndHeight = 0;
    /**
     * Scaled size of the share strip, which is drawn and hit-tested as a band centred on the
     * card's top edge.
     */
    private int scShareWidth = 0, scShareHeight = 0;
    
    //scratch card 
    private Bitmap bmpExit;
    private Bitmap bmpInstant;
    private Bitmap bmpEndOptions;
    private Bitmap bmpShare;
    private Bitmap bmpScratch;
    private Bitmap bmpScratchAnim;
    private Bitmap bmpScratchBG;
    /**
     * Six dust images. A dust entry's image code from 1 to 6 selects the image at index code minus
     * one in onDraw.
     */
    private Bitmap bmpScratchDust[];
    private Bitmap bmpScratchFoil;
    private Bitmap bmpScratchMark;
    private Bitmap bmpScratchCoin;
    private Bitmap bmpBG;
    
    //scratch card icons
    private Bitmap bmpScratchIcons[];
    /**
     * Prize images indexed by prize code, 19 in all. Index 18 is the blank total, and card 5
     * overwrites indices 0 to 5 with its own prize images.
     */
    private Bitmap bmpScratchTotal[];
    /**
     * Sizes are taken from the first icon and the first total. iconScratched uses these sizes as
     * the hit box for every slot on the card.
     */
    private int scIconWidth, scIconHeight, scTotalWidth, scTotalHeight;
    
    //rectangles
    private Rect srcRect = new Rect();
    /**
     * Reused for each scaled stamp and shadow draw, which avoids allocating a new Rect on every
     * frame.
     */
    private Rect dstRect = new Rect();
    
  	//stamp
    private Bitmap bmpStamp;
    private Bitmap bmpStampMark;
    private Bitmap bmpStampMarkLose;
    private Bitmap bmpStampShadow;
    /**
     * Natural sizes of the stamp, mark and shadow after scaling. The animations multiply the stamp
     * and shadow sizes by a percentage.
     */
    private int stampWidth, stampHeight, stampMarkWidth, stampMarkHeight, stampShadowWidth, stampShadowHeight;
    
    //scratch card prices, win (prize, icon, row) and bonus win
    private int scratchCardPrices[];
    /**
     * scWin holds prize code, icon index and winning row, in that order. A prize code of -1 marks
     * a losing card, and generateCard then sets all three entries to -1.
     */
    private int scWin[];
    /**
     * Bonus prize code. generateCard resets it to -1, and only card 4 can set it to a real code.
     */
    private int scBonusWin;
    
    //bitmap options
    BitmapFactory.Options bmpOptions;
    
    //status of scratch card
    private boolean scLoaded = false;
    /**
     * Becomes true on the first move inside the card. It hides the exit button, blocks the instant
     * button and the exit refund, and makes the debug-free draw path show the coin.
     */
    private boolean activeScratch = false;
    /**
     * Set by the timer's checks or by the instant button. Once set it stops further scratching,
     * ends the timer loop and switches the foil to the fading alpha.
     */
    private boolean finishedScratch = false;
    /**
     * Turned on when the card finishes loading. The first stroke or a press on the button turns it
     * off again.
     */
    private boolean showInstantScratch = false;
    /**
     * Set when the win animation ends or is skipped. It shows the end options and enables the
     * menu, again and share buttons.
     */
    private boolean showEndOptions = false;
    /**
     * True while the foil fades and the stamp animates. The next tap sets skipEnd instead of
     * acting as a button.
     */
    private boolean showSkipEnd = false;
    /**
     * Once set, the foil fade and each animation stage jump to their end state and the end options
     * appear at once.
     */
    private boolean skipEnd = false;
    
    //dust, panel locations and flakes
    private float scDust[][][];
    /**
     * scLoc is indexed [row][slot][field]. Slots 0 to 2 are icons and slot 3 is the total. The
     * fields are 0 for the coordinate, 1 for the image or prize code and 2 for a scratched flag.
     * Slot 4 holds the row's y in field 0 and the total's scratched flag in field 2.
     */
    private int scLoc[][][];
    /**
     * Card 7 flake data per flake: [0] is x, [1] is y, [3] is fall speed in pixels per tick, [2]
     * is a value from 50 to 199, and [4] is set to 1.
     */
    private int sc7Flakes[][];
    /**
     * Alpha of the foil once the card is finished. scratchEnd counts it down from 255 to 0.
     */
    private int scFoilAlpha = 255;
    
    /**
     * Counts 10 ms timer ticks since the last scratch move. When it reaches 100, roughly one
     * second after the finger stops, the timer checks the card, and each move inside the card
     * resets it.
     */
    private int scTime = 0;
    
    //scChosen card Index and disused previous card
    private int scIndex = 0, scUsed = 99;
    
    //scratch data
    private float scX = 0, scY = 0, scDir = 0;
    
    //scratch state
    private boolean scDown = false;
    
    //winning mark
    private boolean showStamp = false;
    private boolean showStampMark = false;
    private boolean showStampShadow = false;
    /**
     * Scales are percentages of natural size, so 100 draws at the bitmap's own size. The shadow
     * alpha goes from 0 to 255.
     */
    private float showStampScale = 100, showStampShadowAlpha = 0, showStampShadowScale = 100;
    
    //audio
    private boolean audioState = true;
    /**
     * audioLock is true while loadAudio's thread initialises the sound manager.
     */
    private boolean audioLoading = false;
    private boolean audioLock = false;
    private boolean audioScratchLock = false;
    private int audioTime = 0;
    /**
     * Holds -1 when nothing is playing. Otherwise it holds the stream id returned by the sound
     * manager, so stopSound can stop that stream.
     */
    private int audioID = -1;
    private smaSoundManager bmSoundManager;
    
    //text size
    private float textSize = 60;
    
    //layout done
    private boolean layoutDone = false;
    
	/**
	 * Context kept for system services and sound loading. emptyVariables nulls it.
	 */
	Context ctx = null;
	
	//vibration
    private Vibrator v;
    /**
     * When false, every vibrate call in touch handling is skipped.
     */
    private boolean vibrateState = true;
    
    /**
     * Pixel steps derived from the view size in onLayout. STEP_VERTICAL_5 sets the upper bound of
     * card 7 flake speeds.
     */
    private int STEP_HORIZONTAL_5;
    private int STEP_HORIZONTAL_10;
    private int STEP_HORIZONTAL_20;
    private int STEP_HORIZONTAL_30;
    private int STEP_HORIZONTAL_50;
    private int STEP_HORIZONTAL_100;
    private int STEP_VERTICAL_3;
    private int STEP_VERTICAL_5;
    private int STEP_VERTICAL_10;
    private int STEP_VERTICAL_20;
    private int STEP_VERTICAL_50;
	
	/**
	 * version is the card number from 1 to 7 and becomes scIndex, while money seeds moneyTotal.
	 * Bitmaps are not loaded here because the view has no size until layout.
	 */
	public smaScratch(Context context, boolean audio, boolean vibrate, long money, int version) {
		super(context);
		
		//store version
		scIndex = version;
		
		//store context
		ctx = context;
		        
	    //get vibrate service
	    v = (Vibrator) this.ctx.getSystemService(Context.VIBRATOR_SERVICE);
	    
	    //get sensor manager
		sensorManager = (SensorManager) this.ctx.getSystemService(Context.SENSOR_SERVICE);
        
        //get audio state
        audioState = audio;
        
        //load audio
        loadAudio();
        
        // vibrateState gates every vibration in onTouchEvent.
        vibrateState = vibrate;
        
        // The long money value is held as a float, and getBank truncates it back to a long.
        moneyTotal = money;
        
		//prices for scratch cards
		scratchCardPrices = new int[7];
		// Price per card, indexed by card number minus one. For example, card 5 costs
		// scratchCardPrices[4] = 7; the again button deducts the price and the exit button before
		// scratching refunds it.
		scratchCardPrices[0] = 1;
		scratchCardPrices[1] = 2;
		scratchCardPrices[2] = 5;
		scratchCardPrices[3] = 10;
		scratchCardPrices[4] = 7;
		scratchCardPrices[5] = 5;
		scratchCardPrices[6] = 10;
		
		/** Register accelerometer and listeners*/
		sensorManager.registerListener(accelListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		// Both sensors feed the same listener, which tells them apart by sensor type.
		// SENSOR_DELAY_GAME sets the event rate.
		sensorManager.registerListener(accelListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
		
	    // getLoaded reports this flag. It is set before layout, so assets may still be unloaded
	    // when it is true.
	    finishedLoad = true;
	}
	
			
	/**
	 * Runs on every layout pass, but layoutDone limits asset loading to the first pass. This
	 * matters because updateMeasurements multiplies coordinates in place, and a second run would
	 * compound the scaling.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);
        
        if(!layoutDone)
        {		
	        //bitmap options
	        bmpOptions = new BitmapFactory.Options();
			bmpOptions.inSampleSize = 2;
	
			//get view port size
			cW = this.getWidth();
			// The view size in pixels drives every scale factor, the centring offsets and the dust
			// bounds.
			cH = this.getHeight();
			
			textSize = cH / 40f;
			
			//scale the sizes
			scaleX = cW / maxX;
			// scaleX and scaleY map the 960 by 1600 base. For example, a 720 by 1280 view gives
			// 0.75 and 0.8, and these factors scale the menu and again buttons.
			scaleY = cH / maxY;
			
			//work out scaleX for 480,800
			scaleX800 = cW / maxX2;
			// The 480 by 800 base drives the bitmap and slot scaling. The same 720 by 1280 view
			// gives scaleX800 = 1.5 and scaleY800 = 1.6.
			scaleY800 = cH / maxY2;
			
			// Each horizontal step is a fixed fraction of the view width, truncated to an int. For
			// example, a 720-wide view gives STEP_HORIZONTAL_5 = (int)(720 × 0.0104…) = 7.
			STEP_HORIZONTAL_5 = (int)(cW * 0.01041666666666666666666666666667f);
			STEP_HORIZONTAL_10 = (int)(cW * 0.02083333333333333333333333333333f);
			STEP_HORIZONTAL_20 = (int)(cW * 0.04166666666666666666666666666667f);
			STEP_HORIZONTAL_30 = (int)(cW * 0.0625f);
			STEP_HORIZONTAL_50 = (int)(cW * 0.10416666666666666666666666666667f);
			STEP_HORIZONTAL_100 = (int)(cW * 0.20833333333333333333333333333333f);
			// Vertical steps use the height in the same way. For example, a 1280-high view gives
			// STEP_VERTICAL_5 = (int)(1280 × 0.00625) = 8.
			STEP_VERTICAL_3 = (int)(cH * 0.00375f);
			STEP_VERTICAL_5 = (int)(cH * 0.00625f);
			STEP_VERTICAL_10 = (int)(cH * 0.0125f);
			STEP_VERTICAL_20 = (int)(cH * 0.025f);
			STEP_VERTICAL_50 = (int)(cH * 0.0625f);
			
			// textSize ends at one sixteenth of the height, which is 80 px on a 1280-high view.
			// The skip hint draws at half this size.
			textSize = cH / 16f;
			
			//load bg
			bmpBG = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_bg);
        	// Each asset is decoded and then replaced by a copy scaled by scaleX800 and scaleY800.
        	// For example, a 100 by 50 image becomes 150 by 80 on a 720 by 1280 view.
        	bmpBG = Bitmap.createScaledBitmap(bmpBG, (int)(bmpBG.getWidth()*scaleX800), (int)(bmpBG.getHeight()*scaleY800), true);
			
			//exit button
			bmpExit = BitmapFactory.decodeResource(getResources(),R.drawable.sc_cancel);
			bmpExit = Bitmap.createScaledBitmap(bmpExit, (int)(bmpExit.getWidth()*scaleX800), (int)(bmpExit.getHeight()*scaleY800), true);
			
			//instant scratch button
			bmpInstant = BitmapFactory.decodeResource(getResources(),R.drawable.instant_scratch);
			bmpInstant = Bitmap.createScaledBitmap(bmpInstant, (int)(bmpInstant.getWidth()*scaleX800), (int)(bmpInstant.getHeight()*scaleY800), true);
			// The instant button's size is cached for drawing at the card's bottom-right corner
			// and for its touch band.
			scInstantWidth = bmpInstant.getWidth();
			scInstantHeight = bmpInstant.getHeight();
			
			//options menu
			bmpEndOptions = BitmapFactory.decodeResource(getResources(), R.drawable.end_options);
			bmpEndOptions = Bitmap.createScaledBitmap(bmpEndOptions, (int)(bmpEndOptions.getWidth()*scaleX800), (int)(bmpEndOptions.getHeight()*scaleY800), true);
			
			//share button
			bmpShare = BitmapFactory.decodeResource(getResources(), R.drawable.share);
			bmpShare = Bitmap.createScaledBitmap(bmpShare, (int)(bmpShare.getWidth()*scaleX800), (int)(bmpShare.getHeight()*scaleY800), true);
			
			// These sizes position the end-options strip and share strip across the card's bottom
			// and top edges, and set their touch bands.
			scEndWidth = bmpEndOptions.getWidth();
			scEndHeight = bmpEndOptions.getHeight();
			scShareWidth = bmpShare.getWidth();
			scShareHeight = bmpShare.getHeight();
			
			// The stamp is drawn centred on the view and scaled by showStampScale during the win
			// animation.
			bmpStamp = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_stamp);
			bmpStamp = Bitmap.createScaledBitmap(bmpStamp, (int)(bmpStamp.getWidth()*scaleX800), (int)(bmpStamp.getHeight()*scaleY800), true);
			
			try {
				stampWidth = bmpStamp.getWidth();
				stampHeight = bmpStamp.getHeight();
			} catch (NullPointerException e) {
				stampWidth = cW/2;
				stampHeight = cH/4;
			}
			
			//Check for type
			if(scIndex >= 5 && scIndex != 7){
				// Cards 5 and 6 use their own win and lose mark images, while cards 1 to 4 and 7
				// take the default pair in the else branch.
				if(scIndex == 5){
					bmpStampMark = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_stamp_mark_2);
					bmpStampMark = Bitmap.createScaledBitmap(bmpStampMark, (int)(bmpStampMark.getWidth()*scaleX800), (int)(bmpStampMark.getHeight()*scaleY800), true);
					
					bmpStampMarkLose = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_stamp_lose_2);
					bmpStampMarkLose = Bitmap.createScaledBitmap(bmpStampMarkLose, (int)(bmpStampMarkLose.getWidth()*scaleX800), (int)(bmpStampMarkLose.getHeight()*scaleY800), true);
				}else if(scIndex == 6){
					bmpStampMark = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_stamp_mark_3);
					bmpStampMark = Bitmap.createScaledBitmap(bmpStampMark, (int)(bmpStampMark.getWidth()*scaleX800), (int)(bmpStampMark.getHeight()*scaleY800), true);
					
					bmpStampMarkLose = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_stamp_lose_3);
					bmpStampMarkLose = Bitmap.createScaledBitmap(bmpStampMarkLose, (int)(bmpStampMarkLose.getWidth()*scaleX800), (int)(bmpStampMarkLose.getHeight()*scaleY800), true);
				}
			}else{
				// The default marks are shared by cards 1 to 4 and 7.
				bmpStampMark = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_stamp_mark);
				bmpStampMark = Bitmap.createScaledBitmap(bmpStampMark, (int)(bmpStampMark.getWidth()*scaleX800), (int)(bmpStampMark.getHeight()*scaleY800), true);
				
				bmpStampMarkLose = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_stamp_lose);
				bmpStampMarkLose = Bitmap.createScaledBitmap(bmpStampMarkLose, (int)(bmpStampMarkLose.getWidth()*scaleX800), (int)(bmpStampMarkLose.getHeight()*scaleY800), true);
			}
			// The mark size comes from the win image. onDraw centres the lose image with these
			// same dimensions.
			stampMarkWidth = bmpStampMark.getWidth();
			stampMarkHeight = bmpStampMark.getHeight();
			
			// The shadow grows from the view centre during the first stage of the win animation.
			bmpStampShadow = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_stamp_shadow);
			bmpStampShadow = Bitmap.createScaledBitmap(bmpStampShadow, (int)(bmpStampShadow.getWidth()*scaleX800), (int)(bmpStampShadow.getHeight()*scaleY800), true);
			
			try {
				stampShadowWidth = bmpStampShadow.getWidth();
				stampShadowHeight = bmpStampShadow.getHeight();
			} catch (NullPointerException e) {
				stampShadowWidth = cW/2;
				stampShadowHeight = cH/4;
			}
			
			stampShadowWidth = bmpStampShadow.getWidth();
			stampShadowHeight = bmpStampShadow.getHeight();
			
			//load Card
			loadScratchCard(scIndex);
			
			//finished layout
			layoutDone = true;
        }
	}
		
    /* For getting events from the screen */        
    public boolean onTouchEvent(MotionEvent event) {
    	//nothing to handle once the game has stopped
    	if(!runScratch){
    		// After runScratch goes false, every touch is consumed and ignored.
    		return true;
    	}
    	//get touch points
        float x = event.getX();
        // Touch points are view coordinates. Card-relative checks subtract offsetX and offsetY.
        float y = event.getY();
        
        // A press only works the buttons. Scratching happens on ACTION_MOVE.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
        	// While the end animation plays, the first tap only requests a skip and is consumed,
        	// so it cannot also press a button underneath.
        	if(showSkipEnd){
        		skipEnd = true;
        		showSkipEnd = false;
        		return true;
        	}
    		// The share strip spans the full width, is centred on the card's top edge and only
    		// works while the end options show it, after a row win or a bonus.
    		if(isInside(x,y,0,cW,(this.offsetY - scShareHeight/2),(this.offsetY + scShareHeight/2)) && showEndOptions && (scWin[2] > -1 || scBonusWin != -1)){
    			//vibrate
    			if(vibrateState){v.vibrate(40);}
    			// Sets the share request flag, which the host reads through the share getter and
    			// clears through its setter.
    			showHeyzap = true;
    			return true;
    		}
        	// The menu button is the left part of the end-options strip. Its band spans
        	// scEndHeight, centred on the card's bottom edge.
        	if(isInside(x,y,menuX1,menuX2,(this.offsetY + scHeight - scEndHeight/2),(this.offsetY + scHeight + scEndHeight/2)) && showEndOptions){
    			//vibrate
    			if(vibrateState){v.vibrate(40);}
    			// Sleep blocks the UI thread for 300 ms before runScratch turns false.
    			Sleep(300);
    			// With runScratch false, getRunState tells the host the round is over, and the
    			// background loops that poll the flag end.
    			runScratch = false;
    			return true;
        	}
        	// The again button is the right part of the end-options strip and shares the menu
        	// button's vertical band.
        	if(isInside(x,y,againX1,againX2,(this.offsetY + scHeight - scEndHeight/2),(this.offsetY + scHeight + scEndHeight/2)) && showEndOptions){
    			//vibrate
    			if(vibrateState){v.vibrate(40);}
        		replay = true;
        		// Buying the same card again deducts its price, for example 10 for card 4. The
        		// host reads replay through getReplayState.
        		moneyTotal = moneyTotal - scratchCardPrices[scIndex-1];
            	Sleep(300);
            	runScratch = false;
        	}
        	// Leaving before any scratching adds this card's price back to the total. A card
        	// finished by instant scratch has been played and is not refunded.
        	if(isInside(x,y,exitX1,exitX2,exitY1,exitY2) && !activeScratch && !finishedScratch){
        		//vibrate
    			if(vibrateState){v.vibrate(40);}
    			
    			// For example, leaving card 3 returns scratchCardPrices[2] = 5.
    			moneyTotal = moneyTotal + scratchCardPrices[scIndex-1];
    			Sleep(300);
            	runScratch = false;
        	}
        	// The instant button works only on a loaded card that has not been touched yet.
        	if(scLoaded && !activeScratch && !finishedScratch && showInstantScratch){
        		// Its hit box is the right quarter of the view, spanning the button's height above
        		// the card's bottom edge.
        		if(isInside(x,y,cW-cW/4,cW,(this.offsetY + scHeight - scInstantHeight),(this.offsetY + scHeight))){
        			//vibrate
        			if(vibrateState){v.vibrate(40);}
        			
        			// scUsed records the zero-based card number, so the host can see that a card
        			// was spent. It stays 99 until then.
        			scUsed = scIndex-1;
        			// Marking the card finished here means the timer never starts. scratchEnd
        			// fades the foil and runs the win animation directly.
        			finishedScratch = true;
        			showInstantScratch = false;
        			
        			//play sound
        			if(audioState){playSound(1);}
        			
        			scratchEnd();
        		}
        	}
        	return true;
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE){
        	
        	// Once the card is finished, moves no longer scratch and the coin is hidden.
        	if(finishedScratch){
        		scDown = false;
        		return true;
        	}
        	
        	//play sound
    		if(!scDown){
    			// A new stroke, with scDown false, plays the scratch sound. Next, scDir holds the
    			// last horizontal direction, 1 after moving right. For example, scDir 0 with scX
    			// 100 and x 120 counts as a reversal: it vibrates 20 ms, plays the sound and sets
    			// scDir to 1.
    			if(audioState){playSound(1);}
    		}
    			
        	//play audio and vibrate
        	if(scDir == 0 && scX < x){
        		//vibrate
        		if(vibrateState){v.vibrate(20);}
        		
        		//play sound
    			if(audioState){playSound(1);}
    			
        		//update scratch direction
        		scDir = 1;
        	}else if(scDir == 1 && scX > x){
        		//vibrate
        		if(vibrateState){v.vibrate(20);}

        		//play sound
    			if(audioState){playSound(1);}
    			
        		//update scratch direction
        		scDir = 0;
        	}
        	
        	//set scX and scY
        	scX = x;
        	// scX and scY are read by the foil thread, addDust and onDraw, which centres the coin
        	// on them.
        	scY = y;
        	
    		//check scratchCard position
    		if((scX-offsetX > scWidth) || (scX-offsetX < 1) || (scY-offsetY > scHeight) || (scY-offsetY < 1)){
    			// Outside the card the finger no longer counts as scratching, so the coin
    			// disappears. scTime is not reset, so the timer's check can still come due.
    			scDown = false;
    			return true;
    		}
        	
        	//set scDown state
        	scDown = true;
        	
        	// The first move inside the card starts the round. It records scUsed, hides the
        	// instant button, swaps the exit image and starts the timer thread once.
        	if(!activeScratch){
        		scUsed = scIndex-1;
        		
        		activeScratch = true;
        		showInstantScratch = false;
        		CancelMode = false;
        		
        		//reload exit button
        		loadExitButton();
        		
        		//start scratch timer
    	        scratchTimer();
        	}
        	
        	//reset scratchTimer
    		scTime = 0;
    		
    		//stay inside the foil
    		if((scX-offsetX > scWidth-1) || (scX-offsetX < 1) || (scY-offsetY > scHeight-1) || (scY-offsetY < 1)){
    			// The tighter bound keeps the pixel read below the foil's width and height, which
    			// Bitmap.getPixel requires.
    			return true;
    		}

    		//only add dust where foil is left
    		if(bmpScratchFoil.getPixel((int)(scX-offsetX), (int)(scY-offsetY)) != 0x00000000){
    			//add dust
    			addDust();
    			// Each move over remaining foil adds two dust specks. A pixel value of 0 means
    			// fully transparent, so an already cleared spot adds no dust.
    			addDust();
    		}
    		
    		// Erasing runs off the UI thread. The touch point is copied first because later moves
    		// keep overwriting scX and scY.
    		new Thread(new Runnable() {
    			public void run() {
    				int scXLast = (int)scX;
    				int scYLast = (int)scY;

    				// One move's thread draws on the foil at a time.
    				synchronized (smaScratch.this) {
    	    			// Locking on the view makes the move threads draw on the shared foil
    	    			// bitmap one at a time.
    	    			Canvas bmpS = new Canvas(bmpScratchFoil);
    	    			Paint p = new Paint();
    	    			p.setAntiAlias(true);
    	    			p.setAlpha(0);
    	    			
    					// The mask is drawn centred on the touch point, shifted from view to card
    					// coordinates, using the shared paint field.
    					bmpS.drawBitmap(bmpScratchMark, (scXLast-(bmpScratchMark.getWidth()/2)-offsetX), (scYLast-(bmpScratchMark.getHeight()/2)-offsetY), paint);
    					// A zero-alpha paint is then applied over the foil through AvoidXfermode
    					// in TARGET mode, with white as the key colour and zero tolerance, which
    					// limits it to pixels that match white exactly.
    					p.setXfermode(new AvoidXfermode(Color.WHITE, 0, AvoidXfermode.Mode.TARGET));
    					bmpS.drawPaint(p);
    				}
    				
    				// Slot hits are tested with the copied point in view coordinates, and
    				// iconScratched subtracts the offsets.
    				iconScratched(scIndex,scXLast,scYLast);
    			}
    		}).start();
        }
        else if(event.getAction() == MotionEvent.ACTION_UP){
        	// Lifting the finger ends the stroke. The coin hides, the current sound stops and the
        	// audio lock is released, so the next stroke can play its sound at once.
        	scDown = false;
        	
        	//stop all audio
        	stopSound();
        	
	    	//unlock audio
        	audioScratchLock = false;
        }
        
        // A move inside the card falls through to the base View's handling here.
        return super.onTouchEvent(event);
    }
	    
    
	/**
	 * Paints back to front from shared state. Nothing is drawn until onLayout has loaded the
	 * assets.
	 */
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		// Layers are drawn in this order: background, exit, card 7 flakes, card, foil, dust, skip
		// hint, shadow, marks, stamp, coin, instant button and end options.
		if(layoutDone){
    	
			//background
		    if (bmpBG != null)
		    {
		    	//load background
		    	canvas.drawBitmap(bmpBG, 0, 0, paint);
		    }
		    
		    //exit scratch game
		    if(bmpExit != null && !activeScratch && !finishedScratch){
		    	//draw exit button
		    	canvas.drawBitmap(bmpExit, exitX1, exitY1, paint);
		    }
		    
		    //load scratch game
		    if(scLoaded && runScratch){
		    	//1.check for animated scratch card
		    	if(scIndex == 7){
		    		//draw background
		    		canvas.drawBitmap(bmpScratchBG, (offsetX), (offsetY), paint);
		    		
		    		// For card 7, the falling flakes are drawn over its panel background and
		    		// clipped to the card rectangle. The card bitmap is then drawn over them.
		    		canvas.save();
		    		canvas.clipRect(offsetX, offsetY, scWidth + offsetX, scHeight + offsetY);
		    		// The 30 flakes are drawn at their card-relative positions plus the card
		    		// offset.
		    		for (int i = 0; i <= 29; i++) {
		    			canvas.drawBitmap(bmpScratchAnim, (sc7Flakes[i][0] + offsetX), (sc7Flakes[i][1] + offsetY), paint);
		    		}
		    		// Restoring the canvas removes the clip before the card and later layers are
		    		// drawn.
		    		canvas.restore();
		    	}
		    	
		    	//2.load scratch card
            	canvas.drawBitmap(bmpScratch, (offsetX), (offsetY), paint);
            	
            	//3.load scratch foil
            	if(finishedScratch){
            		// The fading alpha applies only after the card is finished. It is set back to
            		// 255 straight after because paint is shared by the later draws.
            		paint.setAlpha(scFoilAlpha);
            	}
            	
        		canvas.drawBitmap(bmpScratchFoil, (offsetX), (offsetY), paint);
        		paint.setAlpha(255);
        		
            	//4.show dust
            	for (int i = 0; i <= 99; i++) {
                    // Entries with image code 0 are free and draw nothing, while codes 1 to 6
                    // select a dust bitmap. Positions are view coordinates, so no offset is added.
                    if(scDust[i][0][0] == 1){
                   		canvas.drawBitmap(bmpScratchDust[0], scDust[i][1][0], scDust[i][0][1], paint);
                    }
                    if(scDust[i][0][0] == 2){
                    	canvas.drawBitmap(bmpScratchDust[1], scDust[i][1][0], scDust[i][0][1], paint);
                    }
                    if(scDust[i][0][0] == 3){
                    	canvas.drawBitmap(bmpScratchDust[2], scDust[i][1][0], scDust[i][0][1], paint);
                    }
                    if(scDust[i][0][0] == 4){
                    	canvas.drawBitmap(bmpScratchDust[3], scDust[i][1][0], scDust[i][0][1], paint);
                    }
                    if(scDust[i][0][0] == 5){
                    	canvas.drawBitmap(bmpScratchDust[4], scDust[i][1][0], scDust[i][0][1], paint);
                    }
                    if(scDust[i][0][0] == 6){
                    	canvas.drawBitmap(bmpScratchDust[5], scDust[i][1][0], scDust[i][0][1], paint);
                    }
            	}
            	
		    	//10.show skip end button
		    	if(showSkipEnd){
		    		// The hint is centred horizontally and drawn half a text size above the card's
		    		// top edge.
		    		paint.setColor(Color.WHITE);
		        	paint.setAlpha(255);
		        	paint.setTextSize(textSize/2);
		        	paint.setAntiAlias(true);
		        	String skipText = "Tap screen to skip";
		        	canvas.drawText(skipText, (cW - paint.measureText(skipText))/2, offsetY - textSize/2, paint);
		    	}
		    	
            	//5.update and show winning stamp and shadow
            	if(finishedScratch){
            		//draw the shadow for animation
            		if(showStampShadow){
            			// The shadow grows around the view centre. For example, at
            			// showStampShadowScale 400 a 200 px wide shadow spans from cW/2 - 400 to
            			// cW/2 + 400.
            			srcRect.set(0, 0, stampShadowWidth, stampShadowHeight);
                		dstRect.set((int)((cW/2 - (stampShadowWidth/2 * (showStampShadowScale/100)))), (int)((cH/2 - (stampShadowHeight/2 * (showStampShadowScale/100)))), 
                				(int)((cW/2 + (stampShadowWidth/2 * (showStampShadowScale/100)))), (int)((cH/2 + (stampShadowHeight/2 * (showStampShadowScale/100)))));
                		// The shadow's alpha rises with its scale, as set in animateWinner.
                		paint.setAlpha((int)showStampShadowAlpha);
                		canvas.drawBitmap(bmpStampShadow, srcRect, dstRect, paint);
            		}
            		
            		//loading winning mark for all scratch cards
            		paint.setAlpha(120);
            		
            		// Marks are drawn at alpha 120, centred on the view. Cards other than 4 choose
            		// the win or lose image from the row win alone.
            		if(scIndex != 4){
            			if(showStampMark && (scWin[2] > -1)){
            				canvas.drawBitmap(bmpStampMark, cW/2 - stampMarkWidth/2, cH/2 - stampMarkHeight/2, paint);
            			}
            			if(showStampMark && (scWin[2] == -1)){
            				canvas.drawBitmap(bmpStampMarkLose, cW/2 - stampMarkWidth/2, cH/2 - stampMarkHeight/2, paint);
            			}
            		}
            		
            		// Card 4 also counts the bonus, so a bonus without a row win still shows the
            		// win mark.
            		if(scIndex == 4){
            			if(showStampMark && (scWin[2] > -1 || scBonusWin != -1)){
            				canvas.drawBitmap(bmpStampMark, cW/2 - stampMarkWidth/2, cH/2 - stampMarkHeight/2, paint);
            			}
            			if(showStampMark && (scWin[2] == -1 && scBonusWin == -1)){
            				canvas.drawBitmap(bmpStampMarkLose, cW/2 - stampMarkWidth/2, cH/2 - stampMarkHeight/2, paint);
            			}
            		}
            		
            		// Alpha is restored after the marks because paint is shared by the next draws.
            		paint.setAlpha(255);
            		
            		//draw stamp
            		if(showStamp){
            			// Card 6 draws the stamp at about half opacity.
            			if(scIndex == 6){paint.setAlpha(125);}
            			
            			// The stamp uses the same centred scaling as the shadow. It shrinks from
            			// 500 to 100 percent and then grows away again in animateWinner.
            			srcRect.set(0, 0, stampWidth, stampHeight);
                		dstRect.set((int)((cW/2 - (stampWidth/2 * (showStampScale/100)))), (int)((cH/2 - (stampHeight/2 * (showStampScale/100)))), 
                				(int)((cW/2 + (stampWidth/2 * (showStampScale/100)))), (int)((cH/2 + (stampHeight/2 * (showStampScale/100)))));
                		canvas.drawBitmap(bmpStamp, srcRect, dstRect, paint);
            		}
            		paint.setAlpha(255);
            	}
            	
            	//6.show coin if scratching is not complete
            	if(scDown && !finishedScratch){
            		// The coin follows the finger only while a stroke is on the card and the card
            		// is unfinished.
            		canvas.drawBitmap(bmpScratchCoin, scX - bmpScratchCoin.getWidth()/2, scY - bmpScratchCoin.getHeight()/2, paint);
            	}
            	
            	//7.show instant scratch button
            	if(showInstantScratch){
            		// The instant button is drawn flush with the card's bottom-right corner,
            		// matching the vertical span of its touch band.
            		canvas.drawBitmap(bmpInstant, offsetX + scWidth - scInstantWidth, offsetY + scHeight - scInstantHeight, paint);
            	}
            	
            	//8.show options menu
            	if(showEndOptions){
            		//show that you can share
            		if(scWin[2] > -1 || scBonusWin != -1){
            			// The share strip is drawn only after a row win or a bonus, the same
            			// condition its touch test uses.
            			canvas.drawBitmap(bmpShare, 0, (offsetY - (scShareHeight/2)), paint);
            		}
            		
            		// The end-options strip is centred on the card's bottom edge, where the menu
            		// and again touch bands lie.
            		canvas.drawBitmap(bmpEndOptions, 0, (offsetY + scHeight - (scEndHeight / 2)), paint);
            	}
		    }
		    //////////////////////////
            //for debugging only
            //////////////////////////
            if(debug){
            	//general
	            String scIndexValue = "Card Index: " + Integer.toString(scIndex);
				// The debug overlay draws white text at full alpha over everything else.
				paint.setColor(Color.WHITE);
	        	paint.setAlpha(255);
	            canvas.drawText(scIndexValue, cW - paint.measureText(scIndexValue), textSize, paint);
				
	            //gyroscope accel
	            canvas.drawText("x: " + Float.toString(accelXValue), 10, textSize/2, paint);
	            canvas.drawText("y: " + Float.toString(accelYValue), 10, textSize/2 * 2, paint);
	            canvas.drawText("z: " + Float.toString(accelZValue), 10, textSize/2 * 3, paint);
	            
	            //gyroscope orient
	            canvas.drawText("ox: " + Float.toString(orientXValue), 10, textSize/2 * 4, paint);
	            canvas.drawText("oy: " + Float.toString(orientYValue), 10, textSize/2 * 5, paint);
	            canvas.drawText("oz: " + Float.toString(orientZValue), 10, textSize/2 * 6, paint);
	            
				// Lists the scratched flags of the three icon slots of rows 0 to 5. Each line
				// steps down by textSize/2 and up by another 10 px; for example, the first line
				// sits at textSize/2 × 7 - 10.
				int yLevelOffset = 0;
				int charCount = 0;
				for (int i=0; i<=5; i++) {
					for (int j=0; j<=2; j++) { 
						charCount++;
						yLevelOffset = (charCount*10);
						canvas.drawText("pos"+Integer.toString(i)+"|"+Integer.toString(j)+": "+Integer.toString(scLoc[i][j][2]) , 10, textSize/2 * (charCount + 6) - yLevelOffset, paint);
					}
				 }
				
				// Card 6 has a seventh row, and the flag of its first slot is added to the list.
				if(scIndex == 6){
					charCount++;
					yLevelOffset = (charCount*10);
					canvas.drawText("pos"+Integer.toString(6)+"|"+Integer.toString(1)+": "+Integer.toString(scLoc[6][0][2]) , 10, textSize/2 * (charCount + 6) - yLevelOffset, paint);
				}
            }
		}
	}
	
	/** TIMER */
    private void scratchTimer(){
    	// The loop runs while the card is unfinished or the game has stopped; in the stopped case
    	// it returns at the check when scTime reaches 100. Leaving the loop with the game still
    	// running means finishedScratch was set, so scratchEnd follows.
    	new Thread(new Runnable() {
			public void run() {
				while(!finishedScratch || !runScratch){
					
					// finished starts true each tick, and any required slot still covered clears
					// it.
					boolean finished = true;
					
					//pause actions
					while(pauseScratch && runScratch){
						// While paused, the timer waits without counting, so a paused game does
						// not trigger a check.
						Sleep(10); 
					}
					
					//delay the timer
					Sleep(10);
					
					//main timer
					scTime++;

					// A check runs only after 100 ticks without a move, about a second. Because
					// onTouchEvent resets scTime on each move, checks wait while the player keeps
					// scratching.
					if(scTime == 100){
						if(!runScratch){return;}
						
						//simple scratch cards
						if(scIndex == 1 || scIndex == 2 || scIndex == 3 || scIndex == 5){
							// Cards 1, 2, 3 and 5 first test whether all three icons and the total
							// of all six rows are uncovered. If a check fails, scTime goes back to
							// 0, so the next check waits another 100 ticks.
							for (int i=0; i<=5; i++) {
								//check rows
								for (int j=0; j<=2; j++) { 
									if(scLoc[i][j][2] != 1){
										finished = false;
									}
								}
								//check total only
								if(scLoc[i][4][2] != 1){
									finished = false;
								}
							 }
							
							//must scratch off winning row
							if(!finished && scWin[2] == -1){
								// A losing card counts as done once all icons on the six rows are
								// uncovered, even if some totals stay covered.
								finished = true;
								for (int i=0; i<=5; i++) { 
									for (int j=0; j<=2; j++) { 
										if(scLoc[i][j][2] != 1){
											finished = false;
										}
									}
								 }
							}
							
							//winning only
							if(!finished && scWin[2] > -1){
								// A winning card is done once its row's three icons and total are
								// uncovered. For example, scWin[2] = 4 needs scLoc[4][0..2][2] and
								// scLoc[4][4][2].
								finished = true;
								for (int j=0; j<=2; j++) { 
									if(scLoc[scWin[2]][j][2] != 1){
										finished = false;
									}
								}
								//check total only
								if(scLoc[scWin[2]][4][2] != 1){
									finished = false;
								}
							}
								
					
							//finish
							if(finished){
								//stop scratch
								finishedScratch = true;
							}
							
							//reset gesture
							if(!finished){scTime = 0;}
						}
						
						//diamond scratch cards
						if(scIndex == 4){
							// Card 4 checks the single icon, slot 0, and the total flag of rows 0
							// to 5.
							for (int i=0; i<=5; i++) {
								//check Totals
								if(scLoc[i][0][2] != 1){
									finished = false;
								}
								if(scLoc[i][4][2] != 1){
									finished = false;
								}
							 }
							
							//must scratch off winning total
							if(!finished && scWin[2] == -1){
								// A losing card 4 is done once all six row icons are uncovered.
								finished = true;
								for (int i=0; i<=5; i++) { 
									if(scLoc[i][0][2] != 1){
										finished = false;
									}
								 }
							}
							
							//winning only
							if(!finished && scWin[2] > -1){
								// A winning card 4 needs the target icon in row 0, the winning
								// row's icon and total, and row 5's bonus total.
								finished = true;
								if(scLoc[0][0][2] != 1){
									finished = false;
								}
								if(scLoc[scWin[2]][0][2] != 1){
									finished = false;
								}
								if(scLoc[scWin[2]][4][2] != 1){
									finished = false;
								}
								if(scLoc[5][4][2] != 1){
									finished = false;
								}
							}
							
							//finish
							if(finished){
								//stop scratch
								finishedScratch = true;
							}
							
							//reset gesture
							if(!finished){scTime = 0;}
						}
						
						//million scratch cards
						if(scIndex == 6){
							// Card 6 applies the same tests over its seven rows.
							for (int i=0; i<=6; i++) {
								//check Totals
								if(scLoc[i][0][2] != 1){
									finished = false;
								}
								if(scLoc[i][4][2] != 1){
									finished = false;
								}
							 }
							
							//must scratch off winning total
							if(!finished && scWin[2] == -1){
								// A losing card 6 is done once all seven icons are uncovered.
								finished = true;
								for (int i=0; i<=6; i++) { 
									if(scLoc[i][0][2] != 1){
										finished = false;
									}
								 }
							}
							
							//winning only
							if(!finished && scWin[2] > -1){
								// A winning card 6 needs the target icon and total in row 0 and
								// the winning row's icon.
								finished = true;
								if(scLoc[0][0][2] != 1){
									finished = false;
								}
								if(scLoc[scWin[2]][0][2] != 1){
									finished = false;
								}
								if(scLoc[0][4][2] != 1){
									finished = false;
								}
							}
							
							//finish
							if(finished){
								//stop scratch
								finishedScratch = true;
							}
							
							//reset gesture
							if(!finished){scTime = 0;}
						}
						
					//animated scratch cards
					if(scIndex == 7){
								// Card 7 skips the full-card test: finished starts false, so one
								// of the two branches below decides.
								finished = false;
								
								//must scratch off winning column
								if(!finished && scWin[2] == -1){
									finished = true;
									for (int i=0; i<=5; i++) {
										if(scLoc[i][0][2] != 1){
											finished = false;
										}
									}
								}
								
								//winning only
								if(!finished && scWin[2] > -1){
									// Both card 7 branches need all six panels' icons. A winning
									// card also needs its single total, whose flag is stored in
									// scLoc[0][4][2].
									finished = true;
									for (int i=0; i<=5; i++) {
										if(scLoc[i][0][2] != 1){
											finished = false;
										}
									}
									if(scLoc[0][4][2] != 1){
										finished = false;
									}
								}
								
								//finish
								if(finished){
									//stop scratch
									finishedScratch = true;
								}
							
							//reset gesture
							if(!finished){scTime = 0;}
							}
						}
					}
					
					//set end of scratch card
					if(runScratch){
						// Reached only after finishedScratch was set while the game was still
						// running, which starts the foil fade.
						scratchEnd();
					}
			}
		}).start();
    }
    
    /**
     * Fades the foil on a worker thread, lowering alpha by 1 every 8 ms from 255 to 0, which takes
     * about 2 seconds, then starts animateWinner. The instant button calls it directly.
     */
    private void scratchEnd(){
    	//start win animation loop
    	new Thread(new Runnable() {
			public void run() {
		    	showSkipEnd = true;
		    	for (int i = 255; i >= 0; i--) {
		    		Sleep(8);
					// A skip request sets alpha straight to 0, and the loop's decrement then ends
					// the loop.
					if(skipEnd){i = 0;}
			    	scFoilAlpha = i;
			    }
		    	
		    	animateWinner();
			}
		}).start();
    }
    
    /**
     * Holds audioScratchLock for 300 ms after a scratch sound starts. playSound refuses sound 1
     * while the lock is set.
     */
    private void scratchAudioLock(){
    	new Thread(new Runnable() {
			public void run() {
				audioScratchLock = true;
		    	Sleep(300);
		    	audioScratchLock = false;
			}
		}).start();
    }
    
    /** ANIMATE */
    private void animateWinner(){
    	//start win animation loop
    	new Thread(new Runnable() {
			// Plays three stages: the shadow zooms from 100 to 400 percent, the stamp drops from
			// 500 to 100 percent, and after a second the mark appears while the stamp grows away.
			// updateWinValues credits the prize on the normal path and on every early exit.
			public void run() {
		    	////////////////////////////////////////////////
		    	//zoom in and display shadow
		    	////////////////////////////////////////////////
		    	
		    	//set show shadow
		    	showStampShadowAlpha = 0;
		    	// The shadow is shown before its loop so the first frames already draw it.
		    	showStampShadow = true;
		    	showStampShadowScale = 100;
	    		// The shadow loop takes 76 steps of 4 ms each. Alpha is scale/1000 × 255, reaching
	    		// 102 at 400 percent.
	    		int i = 100;
	    		while(i <= 400) {
	    			Sleep(4);
		    		showStampShadowScale = i; 
		    		showStampShadowAlpha = ((float)i/1000) * 255; 
		    		i = i + 4;
		    		// Stopping or skipping breaks out of the loop at once, and the check below
		    		// handles both cases.
		    		if(!runScratch || skipEnd){break;}
		    	}
		    	
		    	// A stop or skip jumps to the end state: the prize is credited and the mark shown.
		    	// The end options appear only when the player skipped, not when the game stopped.
		    	if(!runScratch || skipEnd){
		    		//update the win values
			    	updateWinValues();
			    	
			    	showStampShadow = false;
					showSkipEnd = false;
			    	showStampMark = true;
			    	if(skipEnd){showEndOptions = true;}
					
					//break the loop
					return;
		    	}
				
		    	////////////////////////////////////////////////
		    	//black stamp
		    	////////////////////////////////////////////////
				
		    	//set stamp showing scale
	    		showStampScale = 500;
	    		
	    		//set stamp showing
				showStamp = true;
				
				//remove shadow
				showStampShadow = false;
	    		
	    		// The stamp shrinks by 2 percent every 2 ms, taking 201 steps from 500 to 100.
	    		int i2 = 500;
	    		while(i2 >= 100) {
	    			Sleep(2); 
	    			showStampScale = i2;
		    		i2 = i2 - 2;
		    		if(!runScratch || skipEnd){break;}
		    	}
		    	
		    	// An early exit here also hides the stamp before showing the mark.
		    	if(!runScratch || skipEnd){
		    		//update the win values
			    	updateWinValues();
					//hide the stamp
					showStamp = false;
					showSkipEnd = false;
					//show the mark
			    	showStampMark = true;
					
					if(skipEnd){showEndOptions = true;}
					
					//break the loop
					return;
		    	}
		    	
		    	//draw mark
				Sleep(1000);
				// The mark appears after a one-second hold with the stamp at natural size.
				showStampMark = true;
		    	
		    	// The stamp then grows back to 500 percent over the same number of steps.
		    	i2 = 100;
		    	while(i2 <= 500) {
		    		Sleep(2);
					showStampScale = i2; 
		    		i2 = i2 + 2;
		    		if(!runScratch || skipEnd){break;}
		    	}
		    	
		    	// The mark is already showing at this point, so an early exit only hides the
		    	// stamp.
		    	if(!runScratch || skipEnd){
		    		//update the win values
			    	updateWinValues();
					//hide the stamp
					showStamp = false;
					showSkipEnd = false;
					
					if(skipEnd){showEndOptions = true;}
					
					//break the loop
					return;
		    	}
		    	
		    	//show the money
		    	showSkipEnd = false;
		    	// On normal completion the stamp hides and the prize is credited. The end options
		    	// appear two seconds later.
		    	showStamp = false;
				updateWinValues();
				
				Sleep(2000);
				// Setting this enables the menu, again and share touch bands.
				showEndOptions = true;
				
				Sleep(2000);
			}
		}).start();
    }
    
    /**
     * About 30 times a second, moves each flake down by its speed in sc7Flakes[i][3]; a speed of 3
     * is roughly 90 px per second. A flake below the card's bottom restarts two flake heights
     * above the top. The loop runs until runScratch goes false.
     */
    private void animateScratchCard7Flakes(){
		new Thread(new Runnable() {
			public void run() {
				while (runScratch) {
					for (int i = 0; i <= 29; i++) {
						sc7Flakes[i][1] = sc7Flakes[i][1] + sc7Flakes[i][3];
						if (sc7Flakes[i][1] > bmpScratch.getHeight()) {
							sc7Flakes[i][1] = 0 - (bmpScratchAnim.getHeight()*2);
						}
					}
					Sleep(1000 / 30); //animate the flakes
				}
			}
		}).start();
	}
    
    //////////////////////////////////////////////////////////////////////
    // LOAD Scratch Card
    //////////////////////////////////////////////////////////////////////
    
    private void loadScratchCard(int ScratchCard) {
    	//pick a card to load
    	scIndex = ScratchCard;
    	
    	//////////////////////////////////////////////////////////////////////
        // load mask and coin
        //////////////////////////////////////////////////////////////////////
    	bmpScratchMark = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_mask);
    	// The scratch mask sets the size of each erased patch, and the coin follows the finger.
    	bmpScratchMark = Bitmap.createScaledBitmap(bmpScratchMark, (int)(bmpScratchMark.getWidth()*scaleX800), (int)(bmpScratchMark.getHeight()*scaleY800), true);
    	bmpScratchCoin = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_coin);
    	bmpScratchCoin = Bitmap.createScaledBitmap(bmpScratchCoin, (int)(bmpScratchCoin.getWidth()*scaleX800), (int)(bmpScratchCoin.getHeight()*scaleY800), true);
    	
  		//////////////////////////////////////////////////////////////////////
        // load icons and totals
        //////////////////////////////////////////////////////////////////////
  		if(scIndex != 6){
  			//load icons
  			bmpScratchIcons = new Bitmap[6];
	        // Cards other than 6 share one set of six icons, while card 6 has seven.
	        bmpScratchIcons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_icon1);
	        bmpScratchIcons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_icon2);
	        bmpScratchIcons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_icon3);
	        bmpScratchIcons[3] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_icon4);
	        bmpScratchIcons[4] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_icon5);
	        bmpScratchIcons[5] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_1_icon6);
  		}
  		
  		if(scIndex == 6){
  			//load icons
  			bmpScratchIcons = new Bitmap[7];
	        bmpScratchIcons[0] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_6_icon1);
	        bmpScratchIcons[1] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_6_icon2);
	        bmpScratchIcons[2] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_6_icon3);
	        bmpScratchIcons[3] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_6_icon4);
	        bmpScratchIcons[4] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_6_icon5);
	        bmpScratchIcons[5] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_6_icon6);
	        bmpScratchIcons[6] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_6_icon7);
  		}
        
  		// All icons are scaled, whichever set was loaded.
  		for (int lp=0;lp<=bmpScratchIcons.length-1;lp++){
        	bmpScratchIcons[lp] = Bitmap.createScaledBitmap(bmpScratchIcons[lp], (int)(bmpScratchIcons[lp].getWidth()*scaleX800), (int)(bmpScratchIcons[lp].getHeight()*scaleY800), true);
	    }
  		//get width and height
        scIconWidth = bmpScratchIcons[0].getWidth();
        scIconHeight = bmpScratchIcons[0].getHeight();
  		
        // The array has 19 slots indexed by prize code. Index 18 is the blank image used for card
        // 4's empty bonus.
        bmpScratchTotal = new Bitmap[19];
        if(scIndex != 6){
        	bmpScratchTotal[0] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_1);
        	bmpScratchTotal[1] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_2);
        	bmpScratchTotal[2] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_5);
        	bmpScratchTotal[3] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_10);
        	bmpScratchTotal[4] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_20);
        	bmpScratchTotal[5] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_50);
        	bmpScratchTotal[6] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_100);
        	bmpScratchTotal[7] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_200);
        	bmpScratchTotal[8] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_500);
        	bmpScratchTotal[9] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_1000);
        	bmpScratchTotal[10] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_2000);
        	bmpScratchTotal[11] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_5000);
        	bmpScratchTotal[12] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_7000);
        	bmpScratchTotal[13] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_10000);
        	bmpScratchTotal[14] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_20000);
        	bmpScratchTotal[15] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_50000);
        	bmpScratchTotal[16] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_100000);
        	bmpScratchTotal[17] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_1000000);
        	bmpScratchTotal[18] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_0);
        }
        if(scIndex == 6){
        	bmpScratchTotal[0] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_1_hw);
        	bmpScratchTotal[1] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_2_hw);
        	bmpScratchTotal[2] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_5_hw);
        	bmpScratchTotal[3] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_10_hw);
        	bmpScratchTotal[4] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_20_hw);
        	bmpScratchTotal[5] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_50_hw);
        	bmpScratchTotal[6] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_100_hw);
        	bmpScratchTotal[7] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_200_hw);
        	bmpScratchTotal[8] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_500_hw);
        	bmpScratchTotal[9] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_1000_hw);
        	bmpScratchTotal[10] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_2000_hw);
        	bmpScratchTotal[11] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_5000_hw);
        	bmpScratchTotal[12] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_7000_hw);
        	bmpScratchTotal[13] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_10000_hw);
        	bmpScratchTotal[14] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_20000_hw);
        	bmpScratchTotal[15] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_50000_hw);
        	bmpScratchTotal[16] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_500000_hw);
        	bmpScratchTotal[17] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_1000000_hw);
        	bmpScratchTotal[18] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_0_hw);
        }
        // Card 5 first loads the shared table, then replaces codes 0 to 5 with its own prize
        // images, matching card 5's amounts in updateWinValues.
        if(scIndex == 5){
        	bmpScratchTotal[0] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_5_7);
        	bmpScratchTotal[1] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_5_17);
        	bmpScratchTotal[2] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_5_77);
        	bmpScratchTotal[3] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_5_777);
        	bmpScratchTotal[4] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_5_7777);
        	bmpScratchTotal[5] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_prize_5_77777);
        }

        // All 19 entries are scaled, so every slot must have been loaded above.
        for(int lp=0;lp<=18;lp++){
        	bmpScratchTotal[lp] = Bitmap.createScaledBitmap(bmpScratchTotal[lp], (int)(bmpScratchTotal[lp].getWidth()*scaleX800), (int)(bmpScratchTotal[lp].getHeight()*scaleY800), true);
        }
        //get width and height
        scTotalWidth = bmpScratchTotal[0].getWidth();
        // Total size comes from code 0's image; iconScratched uses it as the hit box for every
        // total.
        scTotalHeight = bmpScratchTotal[0].getHeight();
        
        //////////////////////////////////////////////////////////////////////
        // load dust
        //////////////////////////////////////////////////////////////////////
        bmpScratchDust = new Bitmap[6];
        // The six dust images are picked at random by addDust.
        bmpScratchDust[0] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_dust1);
        bmpScratchDust[1] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_dust2);
        bmpScratchDust[2] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_dust3);
        bmpScratchDust[3] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_dust4);
        bmpScratchDust[4] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_dust5);
        bmpScratchDust[5] = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_card_dust6);
       
        bmpScratchDust[0] = Bitmap.createScaledBitmap(bmpScratchDust[0], (int)(bmpScratchDust[0].getWidth()*scaleX800), (int)(bmpScratchDust[0].getHeight()*scaleY800), true);
        bmpScratchDust[1] = Bitmap.createScaledBitmap(bmpScratchDust[1], (int)(bmpScratchDust[1].getWidth()*scaleX800), (int)(bmpScratchDust[1].getHeight()*scaleY800), true);
        bmpScratchDust[2] = Bitmap.createScaledBitmap(bmpScratchDust[2], (int)(bmpScratchDust[2].getWidth()*scaleX800), (int)(bmpScratchDust[2].getHeight()*scaleY800), true);
        bmpScratchDust[3] = Bitmap.createScaledBitmap(bmpScratchDust[3], (int)(bmpScratchDust[3].getWidth()*scaleX800), (int)(bmpScratchDust[3].getHeight()*scaleY800), true);
        bmpScratchDust[4] = Bitmap.createScaledBitmap(bmpScratchDust[4], (int)(bmpScratchDust[4].getWidth()*scaleX800), (int)(bmpScratchDust[4].getHeight()*scaleY800), true);
        bmpScratchDust[5] = Bitmap.createScaledBitmap(bmpScratchDust[5], (int)(bmpScratchDust[5].getWidth()*scaleX800), (int)(bmpScratchDust[5].getHeight()*scaleY800), true);
        
        //////////////////////////////////////////////////////////////////////
        // setup 3d array
        //////////////////////////////////////////////////////////////////////
        if(scIndex <= 3){
        	//win array [prize] [icon] [row]
        	scWin = new int[3];
        	
        	//3D array for dust [dustID] [dust image, x / y, drift speed]
        	scDust = new float[100][2][2];
        	
        	// The dust pool starts empty, with image code 0 marking a free entry for addDust.
        	for (int i = 0; i <= 99; i++) {
                scDust[i][0][0] = 0; //set values 
                scDust[i][1][0] = 0; //set values
                scDust[i][0][1] = 0; //set value
            }
        	
            //3D array [row] [slot] [position, image, scratched off]
        	scLoc = new int[6][5][3]; //scratchpannels
        	
        	// Cards 1 to 3 use the 480 by 800 base. Rows 0 to 2 form the left column, with icons
        	// at x 64, 129 and 194 and the total at x 129, and rows 3 to 5 form the right column.
        	// Slot 4 holds the row y: 242, 331 and 420.
        	for (int lc=0; lc<=2; lc++) {
	           	scLoc[lc][0][0] = 64;
	           	scLoc[lc][1][0] = 129;
	           	scLoc[lc][2][0] = 194;
	           	scLoc[lc][3][0] = 129;
	           	scLoc[lc][4][0] = 242+(lc*89);
	         }
           
            // The right column repeats the pattern at icon x 289, 354 and 419, with the total at
            // 354.
            for (int lc2=3; lc2<=5; lc2++) {
            	scLoc[lc2][0][0] = 289;
            	scLoc[lc2][1][0] = 354;
            	scLoc[lc2][2][0] = 419;
            	scLoc[lc2][3][0] = 354;
            	scLoc[lc2][4][0] = 242+((lc2-3)*89);
            }
        }
        
        if(scIndex == 4){
        	//win array [prize] [icon] [row]
        	scWin = new int[3];
        	
        	//3D array for dust [dustID] [dust image, x / y, drift speed]
        	scDust = new float[100][2][2];
        	
        	for (int i = 0; i <= 99; i++) {
                scDust[i][0][0] = 0; //set values 
                scDust[i][1][0] = 0; //set values
                scDust[i][0][1] = 0; //set value
            }
        	
            //3D array [row] [slot] [position, image, scratched off]
        	scLoc = new int[6][5][3]; //scratchpannels

           	// For card 4, row 0 is the single target icon at y 250. Rows 1 to 4 each pair an icon
           	// at x 243 with a total at x 370, 63 px apart from y 255. Row 5 holds the bonus total
           	// at (82, 452).
           	scLoc[0][0][0] = 65;
           	scLoc[0][1][0] = 65;
           	scLoc[0][2][0] = 65;
           	scLoc[0][3][0] = 65;
           	scLoc[0][4][0] = 250;
        	
            for (int lc2=1; lc2<=4; lc2++) {
            	scLoc[lc2][0][0] = 243;
            	scLoc[lc2][1][0] = 243;
            	scLoc[lc2][2][0] = 243;
            	scLoc[lc2][3][0] = 370;
            	scLoc[lc2][4][0] = 255+((lc2-1)*63);
            }
            
            scLoc[5][0][0] = 82;
           	scLoc[5][1][0] = 82;
           	scLoc[5][2][0] = 82;
           	scLoc[5][3][0] = 82;
           	scLoc[5][4][0] = 452;
        }
        
        if(scIndex == 5){
        	//win array [prize] [icon] [row]
        	scWin = new int[3];
        	
        	//3D array for dust [dustID] [dust image, x / y, drift speed]
        	scDust = new float[100][2][2];
        	
        	for (int i = 0; i <= 99; i++) {
                scDust[i][0][0] = 0; //set values 
                scDust[i][1][0] = 0; //set values
                scDust[i][0][1] = 0; //set value
            }
        	
            //3D array [row] [slot] [position, image, scratched off]
        	scLoc = new int[6][5][3]; //scratchpannels

           	// For card 5, each row has one icon position (x 62 left or 288 right) and a total at
           	// 178 or 402, with rows 99 px apart from y 255.
           	for (int lc2=0; lc2<=2; lc2++) {
	           	scLoc[lc2][0][0] = 62;
	           	scLoc[lc2][1][0] = 62;
	           	scLoc[lc2][2][0] = 62;
	           	scLoc[lc2][3][0] = 178;
	           	scLoc[lc2][4][0] = 255+(lc2*99);
	         }
        	
            for (int lc2=3; lc2<=5; lc2++) {
            	scLoc[lc2][0][0] = 288;
            	scLoc[lc2][1][0] = 288;
            	scLoc[lc2][2][0] = 288;
            	scLoc[lc2][3][0] = 402;
            	scLoc[lc2][4][0] = 255+((lc2-3)*99);
            }
        }
        
        if(scIndex == 6){
        	//win array [prize] [icon] [row]
        	scWin = new int[3];
        	
        	//3D array for dust [dustID] [dust image, x / y, drift speed]
        	scDust = new float[100][2][2];
        	
        	for (int i = 0; i <= 99; i++) {
                scDust[i][0][0] = 0; //set values 
                scDust[i][1][0] = 0; //set values
                scDust[i][0][1] = 0; //set value
            }
        	
            //3D array [row] [slot] [position, image, scratched off]
        	scLoc = new int[7][5][3]; //scratchpannels

            // For card 6, row 0 is the target row, with its icon at (110, 423) and its total at x
            // 290. Rows 1 to 6 are single icons laid out in three pairs at y 260, 341 and 430.
            scLoc[0][0][0] = 110;
           	scLoc[0][1][0] = 110;
           	scLoc[0][2][0] = 110;
           	scLoc[0][3][0] = 290;
           	scLoc[0][4][0] = 423;

           	scLoc[1][0][0] = 213;
           	scLoc[1][1][0] = 213;
           	scLoc[1][2][0] = 213;
           	scLoc[1][3][0] = 213;
           	scLoc[1][4][0] = 260;
           	
           	scLoc[2][0][0] = 323;
           	scLoc[2][1][0] = 323;
           	scLoc[2][2][0] = 323;
           	scLoc[2][3][0] = 323;
           	scLoc[2][4][0] = 260;
           	
           	scLoc[3][0][0] = 218;
           	scLoc[3][1][0] = 218;
           	scLoc[3][2][0] = 218;
           	scLoc[3][3][0] = 218;
           	scLoc[3][4][0] = 341;
           	
           	scLoc[4][0][0] = 366;
           	scLoc[4][1][0] = 366;
           	scLoc[4][2][0] = 366;
           	scLoc[4][3][0] = 366;
           	scLoc[4][4][0] = 341;
           	
           	scLoc[5][0][0] = 219;
           	scLoc[5][1][0] = 219;
           	scLoc[5][2][0] = 219;
           	scLoc[5][3][0] = 219;
           	scLoc[5][4][0] = 430;
           	
           	scLoc[6][0][0] = 369;
           	scLoc[6][1][0] = 369;
           	scLoc[6][2][0] = 369;
           	scLoc[6][3][0] = 369;
           	scLoc[6][4][0] = 430;
        }
        
        if(scIndex == 7){
        	//win array [prize] [icon] [row]
        	scWin = new int[3];
        	
        	//3D array for dust [dustID] [dust image, x / y, drift speed]
        	scDust = new float[100][2][2];
        	
        	for (int i = 0; i <= 99; i++) {
                scDust[i][0][0] = 0; //set values 
                scDust[i][1][0] = 0; //set values
                scDust[i][0][1] = 0; //set value
            }
        	
            //3D array [row] [slot] [position, image, scratched off]
        	scLoc = new int[6][5][3]; //scratchpannels
        	
        	// Card 7 has six panels in a 3 by 2 grid, at x 156, 256 and 356 and y 264 for rows 0
        	// to 2, and y 368 for rows 3 to 5. Slot 3's coordinate, 453, is used as the y of the
        	// single total.
        	for (int lc2=0; lc2<=2; lc2++) {
            	scLoc[lc2][0][0] = 156 + (lc2*100);
            	scLoc[lc2][1][0] = 156 + (lc2*100);
            	scLoc[lc2][2][0] = 156 + (lc2*100);
            	scLoc[lc2][3][0] = 453;
            	scLoc[lc2][4][0] = 264;
            }
            for (int lc2=3; lc2<=5; lc2++) {
            	scLoc[lc2][0][0] = 156 + ((lc2-3)*100);
            	scLoc[lc2][1][0] = 156 + ((lc2-3)*100);
            	scLoc[lc2][2][0] = 156 + ((lc2-3)*100);
            	scLoc[lc2][3][0] = 453;
            	scLoc[lc2][4][0] = 368;	
            }
        }
        
        
        //////////////////////////////////////////////////////////////////////
        // calc the position of icons and loc of totals
        //////////////////////////////////////////////////////////////////////
        updateMeasurements();
        
        //////////////////////////////////////////////////////////////////////
        //set total flag and offsets
        //////////////////////////////////////////////////////////////////////
        if(scIndex == 1){
	        //load scratch card
	        bmpScratch = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_1);
	        // The card bitmap becomes the canvas that icons and totals are painted into below.
	        bmpScratch = Bitmap.createScaledBitmap(bmpScratch, (int)(bmpScratch.getWidth()*scaleX800), (int)(bmpScratch.getHeight()*scaleY800), true);
	        
	        //load scratch foil
	        bmpScratchFoil = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_1_foil);
	        // The foil is a separate bitmap drawn over the card and erased by touch moves.
	        bmpScratchFoil = Bitmap.createScaledBitmap(bmpScratchFoil, (int)(bmpScratchFoil.getWidth()*scaleX800), (int)(bmpScratchFoil.getHeight()*scaleY800), true);
	        
	        //generate card 1
        	generateCard(1);
        }
        
        //scratch card 2
        if(scIndex == 2){
        	//load scratch card
        	bmpScratch = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_2);
        	bmpScratch = Bitmap.createScaledBitmap(bmpScratch, (int)(bmpScratch.getWidth()*scaleX800), (int)(bmpScratch.getHeight()*scaleY800), true);
        	
        	//load scratch foil
        	bmpScratchFoil = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_1_foil);
        	// Cards 2 and 3 reuse card 1's foil image.
        	bmpScratchFoil = Bitmap.createScaledBitmap(bmpScratchFoil, (int)(bmpScratchFoil.getWidth()*scaleX800), (int)(bmpScratchFoil.getHeight()*scaleY800), true);

	        //generate card 2
        	generateCard(2);
        }
        
        //scratch card 3
        if(scIndex == 3){
        	//load scratch card
        	bmpScratch = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_3);
        	bmpScratch = Bitmap.createScaledBitmap(bmpScratch, (int)(bmpScratch.getWidth()*scaleX800), (int)(bmpScratch.getHeight()*scaleY800), true);
        	
        	//load scratch foil
        	bmpScratchFoil = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_1_foil);
        	bmpScratchFoil = Bitmap.createScaledBitmap(bmpScratchFoil, (int)(bmpScratchFoil.getWidth()*scaleX800), (int)(bmpScratchFoil.getHeight()*scaleY800), true);

	        //generate card 3
        	generateCard(3);
        }
        
        //scratch card 4
        if(scIndex == 4){
        	//load scratch card
        	bmpScratch = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_4);
        	bmpScratch = Bitmap.createScaledBitmap(bmpScratch, (int)(bmpScratch.getWidth()*scaleX800), (int)(bmpScratch.getHeight()*scaleY800), true);
        	
        	//load scratch foil
        	bmpScratchFoil = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_4_foil);
        	bmpScratchFoil = Bitmap.createScaledBitmap(bmpScratchFoil, (int)(bmpScratchFoil.getWidth()*scaleX800), (int)(bmpScratchFoil.getHeight()*scaleY800), true);
	        
        	//generate card 4
        	generateCard(4);
        }
        
        //scratch card 5
        if(scIndex == 5){
        	//load scratch card
        	bmpScratch = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_5);
        	bmpScratch = Bitmap.createScaledBitmap(bmpScratch, (int)(bmpScratch.getWidth()*scaleX800), (int)(bmpScratch.getHeight()*scaleY800), true);
        	
        	//load scratch foil
        	bmpScratchFoil = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_5_foil);
        	bmpScratchFoil = Bitmap.createScaledBitmap(bmpScratchFoil, (int)(bmpScratchFoil.getWidth()*scaleX800), (int)(bmpScratchFoil.getHeight()*scaleY800), true);
	        
        	//generate card 5
        	generateCard(5);
        }
        
        //scratch card 6
        if(scIndex == 6){
        	//load scratch card
        	bmpScratch = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_6);
        	bmpScratch = Bitmap.createScaledBitmap(bmpScratch, (int)(bmpScratch.getWidth()*scaleX800), (int)(bmpScratch.getHeight()*scaleY800), true);
        	
        	//load scratch foil
        	bmpScratchFoil = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_6_foil);
        	bmpScratchFoil = Bitmap.createScaledBitmap(bmpScratchFoil, (int)(bmpScratchFoil.getWidth()*scaleX800), (int)(bmpScratchFoil.getHeight()*scaleY800), true);
        	
        	//generate card 6
        	generateCard(6);
        }
        
        //scratch card 7
        if(scIndex == 7){
        	//load scratch card
        	bmpScratch = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_7);
        	bmpScratch = Bitmap.createScaledBitmap(bmpScratch, (int)(bmpScratch.getWidth()*scaleX800), (int)(bmpScratch.getHeight()*scaleY800), true);
        	
        	//pannels background for cards
        	bmpScratchBG = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_7_back);
        	// Card 7's panel background is drawn under the flakes and the card.
        	bmpScratchBG = Bitmap.createScaledBitmap(bmpScratchBG, (int)(bmpScratchBG.getWidth()*scaleX800), (int)(bmpScratchBG.getHeight()*scaleY800), true);
        	
        	//load scratch foil
        	bmpScratchFoil = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_7_foil);
        	bmpScratchFoil = Bitmap.createScaledBitmap(bmpScratchFoil, (int)(bmpScratchFoil.getWidth()*scaleX800), (int)(bmpScratchFoil.getHeight()*scaleY800), true);
	        
	        //load flake animation image
        	bmpScratchAnim = BitmapFactory.decodeResource(getResources(),R.drawable.scratch_card_7_flake);
        	bmpScratchAnim = Bitmap.createScaledBitmap(bmpScratchAnim, (int)(bmpScratchAnim.getWidth()*scaleX800), (int)(bmpScratchAnim.getHeight()*scaleY800), true);
	        
        	//flake positions and fall speeds
        	sc7Flakes = new int[30][5];
        	// Each flake gets a random x across the card and a random starting y, so the flakes
        	// are spread out from the first frame.
        	for (int i = 0; i <= 29; i++) {
        		sc7Flakes[i][0] = (int)(Math.random() * bmpScratch.getWidth());
        		sc7Flakes[i][1] = (int)(Math.random() * bmpScratch.getHeight());
        		sc7Flakes[i][2] = (int)(Math.random() * 150) + 50;
        		// Fall speed is 1 to STEP_VERTICAL_5 pixels per tick; the + 1 keeps a flake from
        		// standing still.
        		sc7Flakes[i][3] = (int)(Math.random() * STEP_VERTICAL_5) + 1;
        		sc7Flakes[i][4] = 1;
        	}
        	
        	//start the flakes
        	animateScratchCard7Flakes();
        	
	        //generate card 7
        	generateCard(7);
        }
        
        //limit offset
        offsetX = (cW - bmpScratch.getWidth())/2;
        // Centres the card. For example, a 720-wide view and a 600-wide card give offsetX 60.
        // Touch tests and onDraw add these offsets, while slot coordinates stay card-relative.
        offsetY = (cH - bmpScratch.getHeight())/2;
        
        
        //////////////////////////////////////////////////////////////////////
        // draw text images onto scratch card
        //////////////////////////////////////////////////////////////////////
        //setup draw area
        Canvas sc = new Canvas(bmpScratch);
		
    	//draw icons and totals onto card 1/2/3
        if((scIndex<=3)){
        	// Icons and totals are painted into the card bitmap here, so onDraw shows them with
        	// one draw under the foil.
        	for(int i=0; i<=5; i++){
        		// MULTIPLY blends the icons with the card pixels beneath them. paint.reset then
        		// clears the mode before the total is drawn.
        		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
	        	// Each icon is centred on its slot x and the row y.
	        	sc.drawBitmap(bmpScratchIcons[scLoc[i][0][1]], scLoc[i][0][0] - scIconWidth/2, scLoc[i][4][0] - scIconHeight/2, paint);
	        	sc.drawBitmap(bmpScratchIcons[scLoc[i][1][1]], scLoc[i][1][0] - scIconWidth/2, scLoc[i][4][0] - scIconHeight/2, paint);
	        	sc.drawBitmap(bmpScratchIcons[scLoc[i][2][1]], scLoc[i][2][0] - scIconWidth/2, scLoc[i][4][0] - scIconHeight/2, paint);
	        	paint.reset();

	        	// A total's centre sits two thirds of an icon height below the row's centre.
	        	sc.drawBitmap(bmpScratchTotal[scLoc[i][3][1]], scLoc[i][3][0] - scTotalWidth/2, (scLoc[i][4][0] - scTotalHeight/2) + scIconHeight/1.5f, paint);

        	}
        }
        
        //draw icons and totals onto card 4
        if(scIndex == 4){
        	// On card 4, rows 0 to 4 draw their icon and rows 1 to 5 draw their total, so row 0
        	// has no total and row 5, the bonus, has no icon.
        	for(int i=0; i<=5; i++){
        		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
	        	if(i < 5){
	        		sc.drawBitmap(bmpScratchIcons[scLoc[i][0][1]], scLoc[i][0][0] - scIconWidth/2, scLoc[i][4][0] - scIconHeight/2, paint);
	        	}
	        	paint.reset();
	        	if(i >= 1){
		        	// The catch skips drawing when the prize code is out of range. Row 5 holds -1
		        	// when the bonus roll was 0.
		        	try {
		        		sc.drawBitmap(bmpScratchTotal[scLoc[i][3][1]], scLoc[i][3][0] - scTotalWidth/2, scLoc[i][4][0] - scTotalHeight/2, paint);
		        	} catch (ArrayIndexOutOfBoundsException e) {
		        		//skip image
					}
	        	}
        	}
        }
        
        //draw icons and totals onto card 5
        if(scIndex == 5){
        	for(int i=0; i<=5; i++){
        		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
	        	sc.drawBitmap(bmpScratchIcons[scLoc[i][0][1]], scLoc[i][0][0] - scIconWidth/2, scLoc[i][4][0] - scIconHeight/2, paint);
	        	paint.reset();
	        	
	        	sc.drawBitmap(bmpScratchTotal[scLoc[i][3][1]], scLoc[i][3][0] - scTotalWidth/2, scLoc[i][4][0] - scTotalHeight/2, paint);
        	}
        }
        
        //draw total onto card 6
        if(scIndex == 6){
        	for(int i=0; i<=6; i++){
        		// Card 6 draws its icons in SCREEN mode, which lightens the card pixels beneath
        		// them.
        		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        		// Row 0's target icon is lifted 20 base pixels above its row y.
        		if(i == 0){sc.drawBitmap(bmpScratchIcons[scLoc[i][0][1]], scLoc[i][0][0] - scIconWidth/2, scLoc[i][4][0] - scIconHeight/2 - (20*scaleY800), paint);}
        		if(i != 0){sc.drawBitmap(bmpScratchIcons[scLoc[i][0][1]], scLoc[i][0][0] - scIconWidth/2, scLoc[i][4][0] - scIconHeight/2, paint);}
        		paint.reset();
        	}
        	// Card 6 has one total, drawn for row 0.
        	try {
        		sc.drawBitmap(bmpScratchTotal[scLoc[0][3][1]], scLoc[0][3][0] - scTotalWidth/2, scLoc[0][4][0] - scTotalHeight/2, paint);
        	} catch (ArrayIndexOutOfBoundsException e) {
        		//skip image
			}
        }
        
        //draw total onto card 7
        if(scIndex == 7){
        	for(int i=0; i<=5; i++){
        		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
	        	sc.drawBitmap(bmpScratchIcons[scLoc[i][0][1]], scLoc[i][0][0] - scIconWidth/2, scLoc[i][4][0] - scIconHeight/2, paint);
	        	paint.reset();
        	}
        	// Card 7's single total is centred at the x of row 1, slot 1, and the y from row 0,
        	// slot 3: the middle column below the grid.
        	sc.drawBitmap(bmpScratchTotal[scLoc[0][3][1]], scLoc[1][1][0] - scTotalWidth/2, scLoc[0][3][0] - scTotalHeight/2, paint);
        }
        //cleanup stuff
        paint.setXfermode(null);
        
        // The card size is read after the card bitmap is final. scLoaded then lets onDraw show the
        // card and enables the instant button.
        scWidth = bmpScratch.getWidth();
        scHeight = bmpScratch.getHeight();
        //offer instant scratch until the first stroke
        showInstantScratch = true;
        // The dust mover starts only after the dust array exists.
        scLoaded = true;
        
        //start moving the dust
        moveDust();
	}
    
    //////////////////////////////////////////////////////////////////////
    // GENERATE SCRATCH CARD
    //////////////////////////////////////////////////////////////////////
    
    private void generateCard(int cardID){
    	// win marks totals already used on this card, win_valid lists the prize codes allowed as
    	// totals, and winOdds is the roll that picks the prize tier.
    	int[] win;
    	int[] win_valid;
    	int winOdds;
    	int winPos;
    	int winIcon;
    	int nonWinIcon;
    	
    	//reset bonus win
    	scBonusWin = -1;
    	
    	//Scratch Card Generation 1
    	if(cardID == 1){
    		//set a restricted win table
    		win = new int[14];
    		win_valid = new int[14];
    		// winOdds runs from 1 to 200. For card 1, 1 gives code 13, 2-3 give code 9, 4-7 code
    		// 5, 8-15 code 4, 16-25 code 3, 26-35 code 2, 36-50 code 1, 51-100 code 0, and 101-200
    		// lose. For example, a roll of 20 gives code 3, which pays $10.
    		winOdds = (int)(Math.random() * 200) + 1;
    		
    		//pick the winning total, icon and row
        	if(winOdds == 1){scWin[0]=13;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //13
        	if(winOdds > 1 && winOdds <= 3){scWin[0]=9;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //9
        	if(winOdds > 3 && winOdds <= 7){scWin[0]=5;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //5
        	if(winOdds > 7 && winOdds <= 15){scWin[0]=4;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //4
        	if(winOdds > 15 && winOdds <= 25){scWin[0]=3;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //3
        	if(winOdds > 25 && winOdds <= 35){scWin[0]=2;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //2
        	if(winOdds > 35 && winOdds <= 50){scWin[0]=1;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //1
        	if(winOdds > 50 && winOdds <= 100){scWin[0]=0;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //0
        	if(winOdds > 100){scWin[0]=-1;scWin[1]=-1;scWin[2]=-1;} //-1
        	
        	//set the win values
        	win_valid[0] = 1;
            // Card 1 may show codes 0 to 5, 9 and 13 as decoy totals.
            win_valid[1] = 1;
            win_valid[2] = 1;
            win_valid[3] = 1;
            win_valid[4] = 1;
            win_valid[5] = 1;
            win_valid[9] = 1;
            win_valid[13] = 1;
            
            for(int i=0; i<=5; i++){
            	win[i] = 0;
            }
        	
            //loop through 3 reels and winning row
            //i = reel, j = winning row
            for(int i=0; i<=5; i++){
            	for(int j=0; j<=2; j++){ 
            		// Each icon slot gets a random icon out of six.
            		scLoc[i][j][1] = (int)(Math.random()*6);
        		}
            	//check to see if icons match in a row
            	while(scLoc[i][1][1] == scLoc[i][2][1]){
            		// Slots 1 and 2 are made to differ, so a random row cannot show three equal
            		// icons; only the forced row does.
            		scLoc[i][2][1] = (int)(Math.random()*6);
            	}

            	winPos = 0;
            	//get a non-winning total
        		while(win_valid[winPos] != 1 || win[winPos] == 1 || scWin[0]==winPos){
        			// Draws totals until it finds one that is allowed, unused on this card and
        			// different from the winning code. Card 1 has 8 allowed codes, enough for six
        			// distinct decoys even with the winning one excluded.
        			winPos = (int)(Math.random() * 14);
        		}
        		scLoc[i][3][1] = winPos;
        		// Marking the code as used keeps the six rows' totals distinct.
        		win[winPos] = 1;
        	}
            
            //set the winning icons if the card has a win
            //change the table icon to correct value
            if(scWin[2] > -1){	
            	//set the row or column to winning icon
	        	scLoc[scWin[2]][0][1] = scWin[1];
	    		// The winning row takes three copies of the winning icon and the prize code,
	    		// replacing its decoys.
	    		scLoc[scWin[2]][1][1] = scWin[1];
	    		scLoc[scWin[2]][2][1] = scWin[1];
	    	
	    		//set the winning total
	    		scLoc[scWin[2]][3][1] = scWin[0];
            }
        }
    	
    	//Scratch Card Generation 2
    	if(cardID == 2){
    		//set a restricted win table
    		win = new int[17];
    		win_valid = new int[17];
    		// Card 2 uses the same roll bands as card 1 with larger codes (16, 13, 9, 7, 5, 3, 2,
    		// 1), and rolls of 101-200 lose.
    		winOdds = (int)(Math.random() * 200) + 1;
    		
    		//generate win
    		if(winOdds == 1){scWin[0]=16;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //16
        	if(winOdds > 1 && winOdds <= 3){scWin[0]=13;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //13
        	if(winOdds > 3 && winOdds <= 7){scWin[0]=9;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //9
        	if(winOdds > 7 && winOdds <= 15){scWin[0]=7;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //7
        	if(winOdds > 15 && winOdds <= 25){scWin[0]=5;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //5
        	if(winOdds > 25 && winOdds <= 35){scWin[0]=3;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //3
        	if(winOdds > 35 && winOdds <= 50){scWin[0]=2;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //2
        	if(winOdds > 50 && winOdds <= 100){scWin[0]=1;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //1
        	if(winOdds > 100){scWin[0]=-1;scWin[1]=-1;scWin[2]=-1;} //-1
        	
        	win_valid[1] = 1;
            win_valid[2] = 1;
            win_valid[3] = 1;
            win_valid[5] = 1;
            win_valid[7] = 1;
            win_valid[9] = 1;
            win_valid[13] = 1;
            win_valid[16] = 1;
            
            for(int i=0; i<=5; i++){
            	win[i] = 0;
            }
        	
            //loop through 3 reels and winning row
            //i = reel, j = winning row
            for(int i=0; i<=5; i++){
            	for(int j=0; j<=2; j++){ 
            		scLoc[i][j][1] = (int)(Math.random()*6);
        		}
            	//check to see if icons match in a row
            	while(scLoc[i][1][1] == scLoc[i][2][1]){
            		scLoc[i][2][1] = (int)(Math.random()*6);
            	}

            	winPos = 0;
            	//get a non-winning total
        		while(win_valid[winPos] != 1 || win[winPos] == 1 || scWin[0]==winPos){
        			// The roll runs from 1 to 16, and code 0 is not allowed on card 2.
        			winPos = (int)(Math.random() * 16) + 1;
        		}
        		scLoc[i][3][1] = winPos;
        		win[winPos] = 1;
        	}
            
          //set the winning icons if the card has a win
            if(scWin[2] > -1){	
            	//set the row or column to winning icon
	        	scLoc[scWin[2]][0][1] = scWin[1];
	    		scLoc[scWin[2]][1][1] = scWin[1];
	    		scLoc[scWin[2]][2][1] = scWin[1];
	    	
	    		//set the winning total
	    		scLoc[scWin[2]][3][1] = scWin[0];
            }
    	}
    	
    	//Scratch Card Generation 3
    	if(cardID == 3){
    		//set a restricted win table
    		win = new int[18];
    		win_valid = new int[18];
    		// Card 3 uses the same bands with codes 17, 15, 13, 8, 6, 4, 3 and 2.
    		winOdds = (int)(Math.random() * 200) + 1;
    		
    		//generate win
    		if(winOdds == 1){scWin[0]=17;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //17
        	if(winOdds > 1 && winOdds <= 3){scWin[0]=15;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //15
        	if(winOdds > 3 && winOdds <= 7){scWin[0]=13;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //13
        	if(winOdds > 7 && winOdds <= 15){scWin[0]=8;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //8
        	if(winOdds > 15 && winOdds <= 25){scWin[0]=6;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //6
        	if(winOdds > 25 && winOdds <= 35){scWin[0]=4;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //4
        	if(winOdds > 35 && winOdds <= 50){scWin[0]=3;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //3
        	if(winOdds > 50 && winOdds <= 100){scWin[0]=2;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //2
        	if(winOdds > 100){scWin[0]=-1;scWin[1]=-1;scWin[2]=-1;} //-1
        	
        	win_valid[2] = 1;
            win_valid[3] = 1;
            win_valid[4] = 1;
            win_valid[6] = 1;
            win_valid[8] = 1;
            win_valid[13] = 1;
            win_valid[15] = 1;
            win_valid[17] = 1;
            
            for(int i=0; i<=5; i++){
            	win[i] = 0;
            }
        	
            //loop through 3 reels and winning row
            //i = reel, j = winning row
            for(int i=0; i<=5; i++){
            	for(int j=0; j<=2; j++){ 
            		scLoc[i][j][1] = (int)(Math.random()*6);
        		}
            	//check to see if icons match in a row
            	while(scLoc[i][1][1] == scLoc[i][2][1]){
            		scLoc[i][2][1] = (int)(Math.random()*6);
            	}

            	winPos = 0;
            	//get a non-winning total
        		while(win_valid[winPos] != 1 || win[winPos] == 1 || scWin[0]==winPos){
        			// The roll runs from 2 to 17, so code 17 can appear as a decoy.
        			winPos = (int)(Math.random() * 16) + 2;
        		}
        		scLoc[i][3][1] = winPos;
        		win[winPos] = 1;
        	}
            
          //set the winning icons if the card has a win
            if(scWin[2] > -1){	
            	//set the row or column to winning icon
	        	scLoc[scWin[2]][0][1] = scWin[1];
	    		scLoc[scWin[2]][1][1] = scWin[1];
	    		scLoc[scWin[2]][2][1] = scWin[1];
	    	
	    		//set the winning total
	    		scLoc[scWin[2]][3][1] = scWin[0];
            }
    	}
    	
    	//Scratch Card 4
        if(cardID == 4){
        	//set a restricted win table
    		win = new int[18];
    		win_valid = new int[18];
    		// Card 4 uses codes 15, 13, 9, 8, 6, 5, 4 and 3. Its winning row is 1 to 4, because
    		// row 0 is the target and row 5 the bonus.
    		winOdds = (int)(Math.random() * 200) + 1;
    		
    		//generate winning icon, total, and column
    		if(winOdds == 1){scWin[0] = 15;scWin[1] = (int)(Math.random()*6);scWin[2] = (int)(Math.random() * 4) + 1;} //15
    		if(winOdds > 1 && winOdds <= 3){scWin[0] = 13;scWin[1] = (int)(Math.random()*6);scWin[2] = (int)(Math.random() * 4) + 1;} //13
    		if(winOdds > 3 && winOdds <= 7){scWin[0] = 9;scWin[1] = (int)(Math.random()*6);scWin[2] = (int)(Math.random() * 4) + 1;} //9
    		if(winOdds > 7 && winOdds <= 15){scWin[0] = 8;scWin[1] = (int)(Math.random()*6);scWin[2] = (int)(Math.random() * 4) + 1;} //8
    		if(winOdds > 15 && winOdds <= 25){scWin[0] = 6;scWin[1] = (int)(Math.random()*6);scWin[2] = (int)(Math.random() * 4) + 1;} //6
    		if(winOdds > 25 && winOdds <= 35){scWin[0] = 5;scWin[1] = (int)(Math.random()*6);scWin[2] = (int)(Math.random() * 4) + 1;} //5
    		if(winOdds > 35 && winOdds <= 50){scWin[0] = 4;scWin[1] = (int)(Math.random()*6);scWin[2] = (int)(Math.random() * 4) + 1;} //4
    		if(winOdds > 50 && winOdds <= 100){scWin[0] = 3;scWin[1] = (int)(Math.random()*6);scWin[2] = (int)(Math.random() * 4) + 1;} //3
    		if(winOdds > 100){scWin[0] = -1;scWin[1] = -1;scWin[2] = -1;} 
    		
    		win_valid[3] = 1;
            win_valid[4] = 1;
            win_valid[5] = 1;
            win_valid[6] = 1;
            win_valid[8] = 1;
            win_valid[9] = 1;
            win_valid[13] = 1;
            win_valid[15] = 1;
    		
    		// win_icon marks icons already placed, so rows 0 to 4 get five distinct icons. On a
    		// win, the winning icon is reserved first and none of them repeats it.
    		int[] win_icon = new int[6];
    		
            //reset the used totals and icons
            for(int i=0; i<=5; i++){
            	win[i] = 0;
            	win_icon[i] = 0;
            }
            
            //set the winning icon positions
            if(scWin[0] > -1){
        		// Reserving the winning icon uses up the remaining five icons in the five rows.
        		win_icon[scWin[1]] = 1;
        	}
            
            for(int i=0; i<=4; i++){
            	winIcon = (int)(Math.random() * 6);
            	
            	//check to see if icons match in a row
            	while(win_icon[winIcon] == 1){
            		winIcon = (int)(Math.random()*6);
            	}
            	
        		scLoc[i][0][1] = winIcon;
        		win_icon[winIcon] = 1;

            	winPos = 0;
            	//get a non-winning total
        		while(win_valid[winPos] != 1 || win[winPos] == 1 || scWin[0]==winPos){
        			// Decoy totals are drawn from rolls of 2 to 17, among the 8 allowed codes.
        			winPos = (int)(Math.random() * 16) + 2;
        		}
        		scLoc[i][3][1] = winPos;
        		win[winPos] = 1;
            }
            
            //set the winning icons if the card has a win
            if(scWin[2] > -1){	
            	//set the row or column to winning icon
            	scLoc[0][0][1] = scWin[1];
	        	// Row 0 and the winning row both take the winning icon, so the target reappears on
	        	// that row, and the winning row gets the prize code.
	        	scLoc[scWin[2]][0][1] = scWin[1];
	    		scLoc[scWin[2]][1][1] = scWin[1];
	    		scLoc[scWin[2]][2][1] = scWin[1];
	    	
	    		//set the winning total
	    		scLoc[scWin[2]][3][1] = scWin[0];
            }
    		
    		//establish bonus win
    		winOdds = (int)(Math.random() * 500);
        	// The bonus roll runs from 0 to 499. 1 gives code 15 and the bands down to 51-100 give
        	// code 3, while 101-499 give code 18, the blank total. A roll of 0 matches no branch,
        	// so scBonusWin stays -1.
        	if(winOdds == 1){scBonusWin = 15;} //15
        	if(winOdds > 1 && winOdds <= 3){scBonusWin = 13;} //13
        	if(winOdds > 3 && winOdds <= 7){scBonusWin = 9;} //9
        	if(winOdds > 7 && winOdds <= 15){scBonusWin = 8;} //8
        	if(winOdds > 15 && winOdds <= 25){scBonusWin = 6;} //6
        	if(winOdds > 25 && winOdds <= 35){scBonusWin = 5;} //5
        	if(winOdds > 35 && winOdds <= 50){scBonusWin = 4;} //4
        	if(winOdds > 50 && winOdds <= 100){scBonusWin = 3;} //3
        	// The blank code 18 is stored on row 5 so the blank image shows, and scBonusWin is
        	// then set back to -1, so no bonus is paid.
        	if(winOdds > 100){scBonusWin = 18;} //0
        	
        	//add bonus if won
        	scLoc[5][3][1] = scBonusWin;
        	
        	//reset bonus
        	if(scLoc[5][3][1] == 18){scBonusWin = -1;}
        }
    	
    	//Scratch Card Generation 5
    	if(cardID == 5){
    		//set a restricted win table
    		win = new int[6];
    		win_valid = new int[6];
    		// Card 5 wins use the fixed icon 4. Tier codes 0 to 5 match card 5's prize images,
    		// with 101-200 losing.
    		winOdds = (int)(Math.random() * 200) + 1;
    		
    		//generate winning icon and corresponding total
    		if(winOdds == 1){scWin[0]=5;scWin[1]=4;scWin[2]=(int)(Math.random()*6);} //5
        	if(winOdds > 1 && winOdds <= 3){scWin[0]=4;scWin[1]=4;scWin[2]=(int)(Math.random()*6);} //4
        	if(winOdds > 3 && winOdds <= 10){scWin[0]=3;scWin[1]=4;scWin[2]=(int)(Math.random()*6);} //3
        	if(winOdds > 10 && winOdds <= 25){scWin[0]=2;scWin[1]=4;scWin[2]=(int)(Math.random()*6);} //2
        	if(winOdds > 25 && winOdds <= 50){scWin[0]=1;scWin[1]=4;scWin[2]=(int)(Math.random()*6);} //1
        	if(winOdds > 50 && winOdds <= 100){scWin[0]=0;scWin[1]=4;scWin[2]=(int)(Math.random()*6);} //0
        	if(winOdds > 100){scWin[0]=-1;scWin[1]=-1;scWin[2]=-1;} //-1
        	
        	//set the win values
			win_valid[5] = 1;
			win_valid[4] = 1;
			win_valid[3] = 1;
			win_valid[2] = 1;
			win_valid[1] = 1;
			win_valid[0] = 1;
			
			for(int i = 0; i<=5; i++){
				win[i] = 0;
			}
        	
            //loop through the rows
            //i=reel, j=winning row value
            for(int i = 0; i<=5; i++){
            	scLoc[i][0][1] = (int)(Math.random()*6);
            	
        		// Decoy rows avoid icon 4, so only the winning row shows it.
        		while(scLoc[i][0][1] == 4){
        			scLoc[i][0][1] = (int)(Math.random()*6);
        		}
            	
        		winPos = 0;
        		//get a non-winning total
        		while(win_valid[winPos] != 1 || win[winPos] == 1){
        			winPos = (int)(Math.random() * 6);
        		}
        		scLoc[i][3][1] = winPos;
        		win[winPos] = 1;
        	}
            
            //set the winning icons if the card has a win
            if(scWin[0] != -1){	
            	//set the row to winning icon
	        	scLoc[scWin[2]][0][1] = scWin[1];
	    		scLoc[scWin[2]][1][1] = scWin[1];
	    		scLoc[scWin[2]][2][1] = scWin[1];
	    	
	    		//set the winning total
	    		scLoc[scWin[2]][3][1] = scWin[0];
            }
    	}
    	
    	//Scratch Card Generation 6
    	if(cardID == 6){
    		//set a restricted win table
    		win_valid = new int[18];
    		// Rolls run from 1 to 250, so 150 of 250 lose. A win picks one of 7 icons and a
    		// winning row from 1 to 6, since row 0 is the target.
    		winOdds = (int)(Math.random() * 250) + 1;
    		
    		//generate winning icon, total, and column
    		if(winOdds == 1){scWin[0] = 16;scWin[1] = (int)(Math.random() * 7);scWin[2] = (int)(Math.random() * 6) + 1;} //1
    		if(winOdds > 1 && winOdds <= 3){scWin[0] = 13;scWin[1] = (int)(Math.random() * 7);scWin[2] = (int)(Math.random() * 6) + 1;} //2
    		if(winOdds > 3 && winOdds <= 7){scWin[0] = 9;scWin[1] = (int)(Math.random() * 7);scWin[2] = (int)(Math.random() * 6) + 1;} //3
    		if(winOdds > 7 && winOdds <= 15){scWin[0] = 8;scWin[1] = (int)(Math.random() * 7);scWin[2] = (int)(Math.random() * 6) + 1;} //4
    		if(winOdds > 15 && winOdds <= 25){scWin[0] = 6;scWin[1] = (int)(Math.random() * 7);scWin[2] = (int)(Math.random() * 6) + 1;} //5
    		if(winOdds > 25 && winOdds <= 35){scWin[0] = 5;scWin[1] = (int)(Math.random() * 7);scWin[2] = (int)(Math.random() * 6) + 1;} //6
    		if(winOdds > 35 && winOdds <= 50){scWin[0] = 4;scWin[1] = (int)(Math.random() * 7);scWin[2] = (int)(Math.random() * 6) + 1;} //7
    		if(winOdds > 50 && winOdds <= 100){scWin[0] = 2;scWin[1] = (int)(Math.random() * 7);scWin[2] = (int)(Math.random() * 6) + 1;} //8
    		if(winOdds > 100){scWin[0] = -1;scWin[1] = -1;scWin[2] = -1;} //0

    		win_valid[2] = 1;
            win_valid[4] = 1;
            win_valid[5] = 1;
            win_valid[6] = 1;
            win_valid[8] = 1;
            win_valid[9] = 1;
            win_valid[13] = 1;
            win_valid[16] = 1;
    		
    		// win_icon marks which of the seven icons are already used.
    		int[] win_icon = new int[7];
    		
    		//reset the used icons
            for(int i=0; i<=6; i++){
            	win_icon[i] = 0;
            }
            
            //set the winning icon positions
            if(scWin[0] > -1){
        		//set the winning icon position
            	win_icon[scWin[1]] = 1;
        		
        		//randomly change the other icons
        		for(int i=1; i<=6; i++){
        			// On a win, rows 1 to 6 take the six icons other than the winning one, so none
        			// shows it until the winning row is forced.
        			winIcon = (int)(Math.random() * 7);
        		
        			//check to see if icons match in a row
        			while(win_icon[winIcon] == 1){
        				winIcon = (int)(Math.random() * 7);
        			}
        		
        			scLoc[i][0][1] = winIcon;
        			win_icon[winIcon] = 1;
        		}
        		
        	}else{
        		//loop through all the lines and pick random position
        		for(int i=0; i<=6; i++){
        			// On a loss, all seven rows get distinct icons, so row 0's target matches no
        			// other row.
        			winIcon = (int)(Math.random() * 7);
        			
        			//check to see if icons match in a row
        			while(win_icon[winIcon] == 1){
        				winIcon = (int)(Math.random() * 7);
        			}
        			
        			scLoc[i][0][1] = winIcon;
        			win_icon[winIcon] = 1;
        		}
        	}
            
            //pick the total
            winPos = 0;
            
        	// Card 6 shows a single total, on row 0: a random allowed code, replaced by the prize
        	// on a win.
        	while(win_valid[winPos] != 1){
        		winPos = (int)(Math.random() * 16) + 1;
        	}
        	scLoc[0][3][1] = winPos;
        	
        	
            //set the winning icons if the card has a win
            if(scWin[2] > -1){	
            	//set the row or column to winning icon
            	scLoc[0][0][1] = scWin[1];
            	// Row 0 shows the winning icon and the prize code.
            	scLoc[0][1][1] = scWin[1];
            	scLoc[0][2][1] = scWin[1];
            	
            	//set the winning total
            	scLoc[0][3][1] = scWin[0];
            	
            	// The winning row repeats row 0's icon and prize.
            	scLoc[scWin[2]][0][1] = scWin[1];
	        	scLoc[scWin[2]][1][1] = scWin[1];
	    		scLoc[scWin[2]][2][1] = scWin[1];
	    	
	    		//set the winning total
	    		scLoc[scWin[2]][3][1] = scWin[0];
            }
    	}
    	
    	//Scratch Card Generation 7
    	if(cardID == 7){
    		//set a restricted win table
    		win = new int[6];
    		win_valid = new int[6];
    		// Card 7 uses codes 17, 15, 13, 8, 6, 5, 4 and 3, with rolls of 101-200 losing.
    		winOdds = (int)(Math.random() * 200) + 1;
    		
    		//generate winning icon and corresponding total
    		if(winOdds == 1){scWin[0]=17;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //17
        	if(winOdds > 1 && winOdds <= 3){scWin[0]=15;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //15
        	if(winOdds > 3 && winOdds <= 7){scWin[0]=13;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //13
        	if(winOdds > 7 && winOdds <= 15){scWin[0]=8;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //8
        	if(winOdds > 15 && winOdds <= 25){scWin[0]=6;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //6
        	if(winOdds > 25 && winOdds <= 35){scWin[0]=5;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //5
        	if(winOdds > 35 && winOdds <= 50){scWin[0]=4;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //4
        	if(winOdds > 50 && winOdds <= 100){scWin[0]=3;scWin[1]=(int)(Math.random()*6);scWin[2]=(int)(Math.random()*6);} //3
        	if(winOdds > 100){scWin[0]=-1;scWin[1]=-1;scWin[2]=-1;} //0
        	
        	//set the win values
			win_valid[5] = 1;
			win_valid[4] = 1;
			win_valid[3] = 1;
			win_valid[2] = 1;
			win_valid[1] = 1;
			win_valid[0] = 1;
			
			for(int i = 0; i<=5; i++){
				win[i] = 0;
			}
        	
            //loop through the reels
            //i=reel, j=winning row value
            for(int i = 0; i<=5; i++){
            	// These icons are provisional. Both the loss branch and the win branch below
            	// overwrite slot 0 of all six rows.
            	scLoc[i][0][1] = (int)(Math.random()*6);
            	      	
        		winPos = 0;
        		//get a non-winning total
        		while(win_valid[winPos] != 1 || win[winPos] == 1){
        			// Totals here use codes 0 to 5 per row. Card 7 draws only row 0's total, which
        			// both branches replace.
        			winPos = (int)(Math.random() * 6);
        		}
        		scLoc[i][3][1] = winPos;
        		win[winPos] = 1;
        	}
            
            //fill in the empty slots
            if(scWin[0] == -1){
				// A losing card places six distinct icons among six panels, so no icon shows
				// twice.
				for (int i = 0; i <= 5; i++) {
					scLoc[i][0][1] = (int) (Math.random() * 6);

					if (i == 1) {
						while (scLoc[i][0][1] == scLoc[0][0][1]) {
							scLoc[i][0][1] = (int) (Math.random() * 6);
						}
					}
					if (i == 2) {
						while (scLoc[i][0][1] == scLoc[0][0][1]
								|| scLoc[i][0][1] == scLoc[1][0][1]) {
							scLoc[i][0][1] = (int) (Math.random() * 6);
						}
					}
					if (i == 3) {
						while (scLoc[i][0][1] == scLoc[0][0][1]
								|| scLoc[i][0][1] == scLoc[1][0][1]
								|| scLoc[i][0][1] == scLoc[2][0][1]) {
							scLoc[i][0][1] = (int) (Math.random() * 6);
						}
					}
					if (i == 4) {
						while (scLoc[i][0][1] == scLoc[0][0][1]
								|| scLoc[i][0][1] == scLoc[1][0][1]
								|| scLoc[i][0][1] == scLoc[2][0][1]
								|| scLoc[i][0][1] == scLoc[3][0][1]) {
							scLoc[i][0][1] = (int) (Math.random() * 6);
						}
					}
					if (i == 5) {
						while (scLoc[i][0][1] == scLoc[0][0][1]
								|| scLoc[i][0][1] == scLoc[1][0][1]
								|| scLoc[i][0][1] == scLoc[2][0][1]
								|| scLoc[i][0][1] == scLoc[3][0][1]
								|| scLoc[i][0][1] == scLoc[4][0][1]) {
							scLoc[i][0][1] = (int) (Math.random() * 6);
						}
					}
				}
				
      			// Picks the decoy total: a roll of 1 to 8 maps to code 3, 4, 5, 6, 8, 13, 15 or
      			// 17. For example, a roll of 6 becomes code 13.
      			scLoc[0][3][1] = (int)(Math.random() * 8) + 1;
      			        			
      			if(scLoc[0][3][1] == 1){scLoc[0][3][1]=3;}
      			else if(scLoc[0][3][1] == 2){scLoc[0][3][1]=4;}
      			else if(scLoc[0][3][1] == 3){scLoc[0][3][1]=5;}
      			else if(scLoc[0][3][1] == 4){scLoc[0][3][1]=6;}
      			else if(scLoc[0][3][1] == 5){scLoc[0][3][1]=8;}
      			else if(scLoc[0][3][1] == 6){scLoc[0][3][1]=13;}
      			else if(scLoc[0][3][1] == 7){scLoc[0][3][1]=15;}
      			else if(scLoc[0][3][1] == 8){scLoc[0][3][1]=17;}
      			
            }
            
            //set the winning icons if the card has a win
            if(scWin[0] != -1){
            	//calc three random reels to change
            	int reel1 = (int)(Math.random()*6);
            	// Three distinct panels are chosen to receive the winning icon.
            	int reel2 = (int)(Math.random()*6);
            	int reel3 = (int)(Math.random()*6);

            	while(reel2 == reel1){
            		reel2 = (int)(Math.random()*6);
            	}
            	
            	while(reel3 == reel1 || reel3 == reel2){
            		reel3 = (int)(Math.random()*6);
            	}
            	
            	//set the winning column
	        	scLoc[reel1][0][1] = scWin[1];
	    		scLoc[reel1][1][1] = scWin[1];
	    		scLoc[reel1][2][1] = scWin[1];
	    		
	    		scLoc[reel2][0][1] = scWin[1];
	    		scLoc[reel2][1][1] = scWin[1];
	    		scLoc[reel2][2][1] = scWin[1];
	    		
	    		scLoc[reel3][0][1] = scWin[1];
	    		scLoc[reel3][1][1] = scWin[1];
	    		scLoc[reel3][2][1] = scWin[1];
	    	
	    		//set the winning total
	    		for(int ld=0; ld<=5;ld++){
	    			// Every row's total is set to the prize, including row 0's, which is the one
	    			// drawn.
	    			scLoc[ld][3][1] = scWin[0];
	    		}
	    		
	    		//give the other reels a non-winning icon
	    		for (int i = 0; i <= 5; i++) {
	    			// The remaining panels get an icon other than the winning one.
	    			if(!(reel1 == i) && !(reel2 == i) && !(reel3 == i)){
		    			nonWinIcon = (int)(Math.random() * 6);
		    			while(nonWinIcon == scWin[1]){
		    				nonWinIcon = (int)(Math.random() * 6);
		    			}
		    			scLoc[i][0][1] = nonWinIcon;
		    			scLoc[i][1][1] = nonWinIcon;
		    			scLoc[i][2][1] = nonWinIcon;
	    			}
	    		}
	    		
	    		//bigger prizes show more winning icons
	    		int reel4 = (int)(Math.random() * 6);
	    		int reel5 = (int)(Math.random() * 6);
	    		int reel6 = (int)(Math.random() * 6);
	    		// Bigger prizes show more matching panels: a code above 4 adds a fourth panel,
	    		// above 6 a fifth, and above 13 a sixth. For example, code 8 shows five matching
	    		// panels.
	    		if(scWin[0] > 4){
	    			while(reel4 == reel1 || reel4 == reel2 || reel4 == reel3){
	    				reel4 = (int)(Math.random() * 6);
	    			}
	    			scLoc[reel4][0][1] = scWin[1];
	    			scLoc[reel4][1][1] = scWin[1];
	    			scLoc[reel4][2][1] = scWin[1];
	    			
	    			scLoc[scWin[2]][3][1] = scWin[0];
	    		}
	    		
	    		if(scWin[0] > 6){
	    			while(reel5 == reel1 || reel5 == reel2 || reel5 == reel3 || reel5 == reel4){
	    				reel5 = (int)(Math.random() * 6);
	    			}
	    			scLoc[reel5][0][1] = scWin[1];
	    			scLoc[reel5][1][1] = scWin[1];
	    			scLoc[reel5][2][1] = scWin[1];
	    		}
	    		
	    		if(scWin[0] > 13){
	    			while(reel6 == reel1 || reel6 == reel2 || reel6 == reel3 || reel6 == reel4 || reel6 == reel5){
	    				reel6 = (int)(Math.random() * 6);
	    			}
	    			scLoc[reel6][0][1] = scWin[1];
	    			scLoc[reel6][1][1] = scWin[1];
	    			scLoc[reel6][2][1] = scWin[1];
	    		}
            }
    	}
    }
    
    /**
     * Credits the prize after the card is revealed and sets gameMessage for the host. Card 5 has
     * its own amounts; other cards map a code to an amount, for example code 9 adds 1000. A losing
     * card matches no branch and leaves money and message unchanged.
     */
    private void updateWinValues(){
    	//specific win calculation
    	if(scIndex == 5 && scWin[0] != -1){
    		// Card 5's codes 0 to 5 pay 7, 17, 77, 777, 7777 and 77777.
    		if(scWin[0] == 0){gameMessage = "You won $7.00"; moneyTotal = moneyTotal + 7.00f;}
        	else if(scWin[0] == 1){gameMessage = "You won $17.00"; moneyTotal = moneyTotal + 17.00f;}
        	else if(scWin[0] == 2){gameMessage = "You won $77.00"; moneyTotal = moneyTotal + 77.00f;}
        	else if(scWin[0] == 3){gameMessage = "You won $777.00"; moneyTotal = moneyTotal + 777.00f;}
        	else if(scWin[0] == 4){gameMessage = "You won $7777"; moneyTotal = moneyTotal + 7777.00f;}
        	else if(scWin[0] == 5){gameMessage = "You won $77777"; moneyTotal = moneyTotal + 77777.00f;}
    	}else{
    	
    	//generic win calculation
    	if(scBonusWin == -1 && scWin[0] != -1){
	    	// Each code returns at once after crediting, so only one amount is added.
	    	if(scWin[0] == 0){gameMessage = "You won $1.00"; moneyTotal = moneyTotal + 1.00f; return;}
	    	if(scWin[0] == 1){gameMessage = "You won $2.00"; moneyTotal = moneyTotal + 2.00f; return;}
	    	if(scWin[0] == 2){gameMessage = "You won $5.00"; moneyTotal = moneyTotal + 5.00f; return;}
	    	if(scWin[0] == 3){gameMessage = "You won $10.00"; moneyTotal = moneyTotal + 10.00f; return;}
	    	if(scWin[0] == 4){gameMessage = "You won $20.00"; moneyTotal = moneyTotal + 20.00f; return;}
	    	if(scWin[0] == 5){gameMessage = "You won $50.00"; moneyTotal = moneyTotal + 50.00f; return;}
	    	if(scWin[0] == 6){gameMessage = "You won $100"; moneyTotal = moneyTotal + 100.00f; return;}
	    	if(scWin[0] == 7){gameMessage = "You won $200"; moneyTotal = moneyTotal + 200.00f; return;}
	    	if(scWin[0] == 8){gameMessage = "You won $500"; moneyTotal = moneyTotal + 500.00f; return;}
	    	if(scWin[0] == 9){gameMessage = "You won $1000"; moneyTotal = moneyTotal + 1000.00f; return;}	    	
	    	if(scWin[0] == 10){gameMessage = "You won $2000"; moneyTotal = moneyTotal + 2000.00f; return;}
	    	if(scWin[0] == 11){gameMessage = "You won $5000"; moneyTotal = moneyTotal + 5000.00f; return;}
	    	if(scWin[0] == 12){gameMessage = "You won $7000"; moneyTotal = moneyTotal + 7000.00f; return;}
	    	if(scWin[0] == 13){gameMessage = "You won $10000"; moneyTotal = moneyTotal + 10000.00f; return;}
	    	if(scWin[0] == 14){gameMessage = "You won $20000"; moneyTotal = moneyTotal + 20000.00f; return;}
	    	if(scWin[0] == 15){gameMessage = "You won $50000"; moneyTotal = moneyTotal + 50000.00f; return;}
	    	// Code 16 pays 100000, except on card 6, where it pays 500000, matching that card's
	    	// prize image.
	    	if(scWin[0] == 16){if(scIndex != 6){gameMessage = "You won $100000"; moneyTotal = moneyTotal + 100000.00f; return;}else{gameMessage = "You won $500000"; moneyTotal = moneyTotal + 500000.00f; return;}}
	    	if(scWin[0] == 17){gameMessage = "Wow! You won $1000000"; moneyTotal = moneyTotal + 1000000.00f; return;}
    	}
		 
    	//bonus win calculation
    	if(scBonusWin != -1 && scWin[0] == -1){
	    	// This branch applies when a bonus exists without a row win. The bonus code uses the
	    	// same amount table.
	    	if(scBonusWin == 0){gameMessage = "You won $1.00"; moneyTotal = moneyTotal + 1.00f; return;}
	    	if(scBonusWin == 1){gameMessage = "You won $2.00"; moneyTotal = moneyTotal + 2.00f; return;}
	    	if(scBonusWin == 2){gameMessage = "You won $5.00"; moneyTotal = moneyTotal + 5.00f; return;}
	    	if(scBonusWin == 3){gameMessage = "You won $10.00"; moneyTotal = moneyTotal + 10.00f; return;}
	    	if(scBonusWin == 4){gameMessage = "You won $20.00"; moneyTotal = moneyTotal + 20.00f; return;}
	    	if(scBonusWin == 5){gameMessage = "You won $50.00"; moneyTotal = moneyTotal + 50.00f; return;}
	    	if(scBonusWin == 6){gameMessage = "You won $100"; moneyTotal = moneyTotal + 100.00f; return;}
	    	if(scBonusWin == 7){gameMessage = "You won $200"; moneyTotal = moneyTotal + 200.00f; return;}
	    	if(scBonusWin == 8){gameMessage = "You won $500"; moneyTotal = moneyTotal + 500.00f; return;}
	    	if(scBonusWin == 9){gameMessage = "You won $1000"; moneyTotal = moneyTotal + 1000.00f; return;}	    	
	    	if(scBonusWin == 10){gameMessage = "You won $2000"; moneyTotal = moneyTotal + 2000.00f; return;}
	    	if(scBonusWin == 11){gameMessage = "You won $5000"; moneyTotal = moneyTotal + 5000.00f; return;}
	    	if(scBonusWin == 12){gameMessage = "You won $7000"; moneyTotal = moneyTotal + 7000.00f; return;}
	    	if(scBonusWin == 13){gameMessage = "You won $10000"; moneyTotal = moneyTotal + 10000.00f; return;}
	    	if(scBonusWin == 14){gameMessage = "You won $20000"; moneyTotal = moneyTotal + 20000.00f; return;}
	    	if(scBonusWin == 15){gameMessage = "You won $50000"; moneyTotal = moneyTotal + 50000.00f; return;}
	    	if(scBonusWin == 16){gameMessage = "You won $100000"; moneyTotal = moneyTotal + 100000.00f; return;}
	    	if(scBonusWin == 17){gameMessage = "Wow! You won $1000000"; moneyTotal = moneyTotal + 1000000.00f; return;}
    	}
    	
    	//win and bonus win calculation
    	if(scBonusWin != -1 && scWin[0] != -1){
    		// With both wins, the bonus text comes first and the row amount is appended. For
    		// example, bonus 3 and row 5 give "You won $10.00 + $50.00" and add 60.
    		String winText = "";
    		float winMoney = moneyTotal;
    		
    		//bonus
	    	if(scBonusWin == 0){winText = "You won $1.00"; winMoney = winMoney + 1.00f;}
	    	if(scBonusWin == 1){winText = "You won $2.00"; winMoney = winMoney + 2.00f;}
	    	if(scBonusWin == 2){winText = "You won $5.00"; winMoney = winMoney + 5.00f;}
	    	if(scBonusWin == 3){winText = "You won $10.00"; winMoney = winMoney + 10.00f;}
	    	if(scBonusWin == 4){winText = "You won $20.00"; winMoney = winMoney + 20.00f;}
	    	if(scBonusWin == 5){winText = "You won $50.00"; winMoney = winMoney + 50.00f;}
	    	if(scBonusWin == 6){winText = "You won $100"; winMoney = winMoney + 100.00f;}
	    	if(scBonusWin == 7){winText = "You won $200"; winMoney = winMoney + 200.00f;}
	    	if(scBonusWin == 8){winText = "You won $500"; winMoney = winMoney + 500.00f;}
	    	if(scBonusWin == 9){winText = "You won $1000"; winMoney = winMoney + 1000.00f;}	    	
	    	if(scBonusWin == 10){winText = "You won $2000"; winMoney = winMoney + 2000.00f;}
	    	if(scBonusWin == 11){winText = "You won $5000"; winMoney = winMoney + 5000.00f;}
	    	if(scBonusWin == 12){winText = "You won $7000"; winMoney = winMoney + 7000.00f;}
	    	if(scBonusWin == 13){winText = "You won $10000"; winMoney = winMoney + 10000.00f;}
	    	if(scBonusWin == 14){winText = "You won $20000"; winMoney = winMoney + 20000.00f;}
	    	if(scBonusWin == 15){winText = "You won $50000"; winMoney = winMoney + 50000.00f;}
	    	if(scBonusWin == 16){winText = "You won $100000"; winMoney = winMoney + 100000.00f;}
	    	if(scBonusWin == 17){winText = "Wow! You won $1000000"; winMoney = winMoney + 1000000.00f;}
    		
	    	//row
	    	if(scWin[0] == 0){winText += " + $1.00"; winMoney = winMoney + 1.00f;}
	    	if(scWin[0] == 1){winText += " + $2.00"; winMoney = winMoney + 2.00f;}
	    	if(scWin[0] == 2){winText += " + $5.00"; winMoney = winMoney + 5.00f;}
	    	if(scWin[0] == 3){winText += " + $10.00"; winMoney = winMoney + 10.00f;}
	    	if(scWin[0] == 4){winText += " + $20.00"; winMoney = winMoney + 20.00f;}
	    	if(scWin[0] == 5){winText += " + $50.00"; winMoney = winMoney + 50.00f;}
	    	if(scWin[0] == 6){winText += " + $100"; winMoney = winMoney + 100.00f;}
	    	if(scWin[0] == 7){winText += " + $200"; winMoney = winMoney + 200.00f;}
	    	if(scWin[0] == 8){winText += " + $500"; winMoney = winMoney + 500.00f;}
	    	if(scWin[0] == 9){winText += " + $1000"; winMoney = winMoney + 1000.00f;}	    	
	    	if(scWin[0] == 10){winText += " + $2000"; winMoney = winMoney + 2000.00f;}
	    	if(scWin[0] == 11){winText += " + $5000"; winMoney = winMoney + 5000.00f;}
	    	if(scWin[0] == 12){winText += " + $7000"; winMoney = winMoney + 7000.00f;}
	    	if(scWin[0] == 13){winText += " + $10000"; winMoney = winMoney + 10000.00f;}
	    	if(scWin[0] == 14){winText += " + $20000"; winMoney = winMoney + 20000.00f;}
	    	if(scWin[0] == 15){winText += " + $50000"; winMoney = winMoney + 50000.00f;}
	    	if(scWin[0] == 16){winText += " + $100000"; winMoney = winMoney + 100000.00f;}
	    	if(scWin[0] == 17){winText += " + $1000000"; winMoney = winMoney + 1000000.00f;}
	    	
	    	// Message and total are written once, after both amounts are summed.
	    	gameMessage = winText;
	    	moneyTotal = winMoney;
    	}
    	}
    }
    
    /**
     * Marks the slots a scratch point uncovered, for scratchTimer's checks. A slot counts when the
     * point falls strictly inside an icon-sized box around its x and the row y; for example, a 60
     * px icon at x 96 needs 66 < x - offsetX < 126. Flags are only set to 1, never cleared.
     */
    private void iconScratched(int cardID, float x, float y){
    	// Cards 1 to 5 test six rows, each with three icon slots and one total.
    	if((cardID==1) || (cardID==2) || (cardID==3) || (cardID==4) || (cardID==5)){
	    	for (int i=0; i<=5; i++) {
				//check columns
				for (int j=0; j<=2; j++) { 		
					if((x - offsetX) > (scLoc[i][j][0] - scIconWidth/2) && (x - offsetX) < (scLoc[i][j][0] + scIconWidth/2) 
						&& (y - offsetY) > (scLoc[i][4][0] - scIconHeight/2) && (y - offsetY) < (scLoc[i][4][0] + scIconHeight/2)){
						// On card 4, slots 1 and 2 share slot 0's x, so one touch marks all three.
						scLoc[i][j][2] = 1;
					}
				}
				//check total only
				if((x - offsetX) > (scLoc[i][3][0] - scTotalWidth/2) && (x - offsetX) < (scLoc[i][3][0] + scTotalWidth/2) 
					&& (y - offsetY) > (scLoc[i][4][0] - scTotalHeight/2) && (y - offsetY) < (scLoc[i][4][0] + scTotalHeight/2)){
					// Totals use the total image's size around the slot 3 x. The flag goes in slot
					// 4, whose coordinate field holds the row y.
					scLoc[i][4][2] = 1;
				}
			}
    	}
    	
    	if(cardID==6){
    		// Card 6 runs the same test over its seven rows.
    		for (int i=0; i<=6; i++) {
				//check columns
				for (int j=0; j<=2; j++) { 		
					if((x - offsetX) > (scLoc[i][j][0] - scIconWidth/2) && (x - offsetX) < (scLoc[i][j][0] + scIconWidth/2) 
							&& (y - offsetY) > (scLoc[i][4][0] - scIconHeight/2) && (y - offsetY) < (scLoc[i][4][0] + scIconHeight/2)){
						scLoc[i][j][2] = 1;
					}
				}
				//check total only
				if((x - offsetX) > (scLoc[i][3][0] - scTotalWidth/2) && (x - offsetX) < (scLoc[i][3][0] + scTotalWidth/2) 
						&& (y - offsetY) > (scLoc[i][4][0] - scTotalHeight/2) && (y - offsetY) < (scLoc[i][4][0] + scTotalHeight/2)){
					scLoc[i][4][2] = 1;
				}
			}
    	}
    	
    	// Card 7 tests its six panels, then its single total at its own position.
    	if(cardID==7){
    		for (int i=0; i<=5; i++) {
				//check columns
				for (int j=0; j<=2; j++) { 		
					if((x - offsetX) > (scLoc[i][j][0] - scIconWidth/2) && (x - offsetX) < (scLoc[i][j][0] + scIconWidth/2) 
							&& (y - offsetY) > (scLoc[i][4][0] - scIconHeight/2) && (y - offsetY) < (scLoc[i][4][0] + scIconHeight/2)){
						scLoc[i][j][2] = 1;
					}
				}
			}
    		
    		//check total only
			if((x - offsetX) > (scLoc[1][1][0] - scTotalWidth/2) && (x - offsetX) < (scLoc[1][1][0] + scTotalWidth/2) 
					&& (y - offsetY) > (scLoc[0][3][0] - scTotalHeight/2) && (y - offsetY) < (scLoc[0][3][0] + scTotalHeight/2)){
				// The total's flag is stored in scLoc[0][4][2], where the card 7 timer check looks
				// for it.
				scLoc[0][4][2] = 1;
			}
    	}
    }
    
    //////////////////////////////////////////////////////////////////////
    // DUST + effects AND LOAD EXIT
    //////////////////////////////////////////////////////////////////////
    
    private void addDust(){
    		// Each call runs on its own thread and takes the first free entry, one with image code
    		// 0. When all 100 entries are in use, entry 0, the oldest, is dropped by shifting the
    		// rest down, and the new speck goes at 99.
    		new Thread(new Runnable() {
    			public void run() {
    				int dustID = 0;
    				boolean add = false;
    			
    				for(int i = 0; i<=99 ; i++){
    					if(scDust[i][0][0] == 0){
    						dustID = i;
    						add = true;
    						break;
    					}
    				}
    			
    				if(!add){
    					//move the dust up 1 array
    					for(int i = 0; i<= 98; i++){
    						scDust[i][0][0] = scDust[i+1][0][0]; //shift image
    						scDust[i][1][0] = scDust[i+1][1][0]; //shift x
    						scDust[i][0][1] = scDust[i+1][0][1]; //shift y
    						scDust[i][1][1] = scDust[i+1][1][1]; //shift drift speed
    					}
    				
    					dustID = 99;
    					add = true;
    				}
    			
    				if(add){
    					//add some dust
    					scDust[dustID][0][0] = (int)(Math.random() * 6) + 1; //set image
    					// A speck is placed within 30 px of the touch point, in view coordinates,
    					// with a random image from 1 to 6.
    					scDust[dustID][1][0] = scX + (int)(Math.random() * 60) - 30; //set x
    					scDust[dustID][0][1] = scY + (int)(Math.random() * 60) - 30; //set y
    					// Drift speed is 100 to 199 and acts as a percentage multiplier in
    					// moveDust.
    					scDust[dustID][1][1] = (int)(Math.random() * 100) +100; //set drift speed
    				}
    			}
    		}).start();
    }
    
    /**
     * About 30 times a second, shifts each speck by the tilt once either accelerometer axis
     * exceeds 2 in magnitude. The shift is axis × drift/100 × 2, so a speck with drift 150 and
     * accelYValue 4 moves 12 px along x per tick. Specks leaving the view are freed.
     */
    private void moveDust(){
    	//move the dust according the phone position
    	new Thread(new Runnable() {
			public void run() {
				while (runScratch) {
					Sleep(1000 / 30); //move the dust
					for (int i = 0; i <= 99; i++) {
						// The stop flag is checked per speck so a stopped game ends the pass at
						// once.
						if (!runScratch) { return; }

						//update dust position
						try {
							// The axes are crossed: x moves by accelYValue and y by accelXValue,
							// as the listener stores them. A NullPointerException in this block is
							// caught and the speck is skipped.
							float adjAccelX = accelYValue * (scDust[i][1][1]/100);
							float adjAccelY = accelXValue * (scDust[i][1][1]/100);
							
							// Both tests use the same threshold, so any tilt above 2 on either
							// axis moves specks along both axes.
							if ((accelYValue > 2) || (accelYValue < -2) || (accelXValue > 2) || (accelXValue < -2)) {
								scDust[i][1][0] = scDust[i][1][0] + (adjAccelX * 2);
							}
							if ((accelXValue > 2) || (accelXValue < -2) || (accelYValue > 2) || (accelYValue < -2)) {
								scDust[i][0][1] = scDust[i][0][1] + (adjAccelY * 2);
							}

							//check dust is not out of bounds
							if (scDust[i][1][0] < 0) { scDust[i][0][0] = 0; }
							// Freeing a speck only resets its image code, which both hides it and
							// lets addDust reuse the entry.
							if (scDust[i][1][0] > cW) { scDust[i][0][0] = 0; }
							if (scDust[i][0][1] < 0) { scDust[i][0][0] = 0; }
							if (scDust[i][0][1] > cH) { scDust[i][0][0] = 0; }

						} catch (NullPointerException e) {
							//do nothing
						}
					}
				}
			}
		}).start();
    }
    
    /**
     * Replaces the cancel image with the exit image on a worker thread once scratching starts.
     * onDraw draws the button only while neither activeScratch nor finishedScratch is set.
     */
    private void loadExitButton(){
    	new Thread(new Runnable() {
			public void run() {
				bmpExit = BitmapFactory.decodeResource(getResources(),R.drawable.sc_exit);
				bmpExit = Bitmap.createScaledBitmap(bmpExit, (int)(bmpExit.getWidth()*scaleX800), (int)(bmpExit.getHeight()*scaleY800), true);
			}
		}).start();
    }
    
    /**
     * Converts base coordinates in scLoc and the button bounds to view pixels in place, so it must
     * run once per load, before icons are painted and touches tested. For example, 64 becomes 96
     * with scaleX800 = 1.5.
     */
    private void updateMeasurements(){
    	//update coords
		if(scIndex <= 6){
	    	for(int i=0; i<=5; i++){
	    		scLoc[i][0][0] = (int)(scLoc[i][0][0] * scaleX800);
	    		scLoc[i][1][0] = (int)(scLoc[i][1][0] * scaleX800);
	    		scLoc[i][2][0] = (int)(scLoc[i][2][0] * scaleX800);
	    		scLoc[i][3][0] = (int)(scLoc[i][3][0] * scaleX800);
	    		scLoc[i][4][0] = (int)(scLoc[i][4][0] * scaleY800);
	    	}
		}
		
		// Card 6's seventh row is scaled separately because the loop above covers rows 0 to 5.
		if(scIndex == 6){
			scLoc[6][0][0] = (int)(scLoc[6][0][0] * scaleX800);
    		scLoc[6][1][0] = (int)(scLoc[6][1][0] * scaleX800);
    		scLoc[6][2][0] = (int)(scLoc[6][2][0] * scaleX800);
    		scLoc[6][3][0] = (int)(scLoc[6][3][0] * scaleX800);
    		scLoc[6][4][0] = (int)(scLoc[6][4][0] * scaleY800);
		}
		
		//update Coords for card 7
		if(scIndex == 7){
			for(int i=0; i<=5; i++){
	    		scLoc[i][0][0] = (int)(scLoc[i][0][0] * scaleX800);
	    		scLoc[i][1][0] = (int)(scLoc[i][1][0] * scaleX800);
	    		scLoc[i][2][0] = (int)(scLoc[i][2][0] * scaleX800);
	    		// For card 7, slot 3 is scaled by scaleY800, not scaleX800, because it holds the
	    		// total's y.
	    		scLoc[i][3][0] = (int)(scLoc[i][3][0] * scaleY800);
	    		scLoc[i][4][0] = (int)(scLoc[i][4][0] * scaleY800);
	    	}
		}
		
    	// The exit box uses the 480 by 800 base, the same base as its image.
    	exitX1 = (exitX1 * scaleX800);
    	exitX2 = (exitX2 * scaleX800);
    	exitY1 = (exitY1 * scaleY800);
    	exitY2 = (exitY2 * scaleY800);
    	
    	// The menu and again bounds use the 960-wide base.
    	menuX1 = (menuX1 * scaleX);
    	menuX2 = (menuX2 * scaleX);
    	againX1 = (againX1 * scaleX);
    	againX2 = (againX2 * scaleX);
    }
    //////////////////////////////////////////////////////////////////////
    // ACTIONS
    //////////////////////////////////////////////////////////////////////
    public void loadAudio(){
    	
    	//load common audio files
    	if(audioState){
	    	// Loads the scratch sound under id 1 on a worker thread. playSound stays silent until
	    	// bmSoundManager is assigned.
	    	new Thread(new Runnable() {
				@Override
				public void run() {
					//lock audio loading
					audioLock = true;
					
					// The manager is reused if one already exists.
					if(bmSoundManager == null){bmSoundManager = new smaSoundManager();}
					bmSoundManager.setAudioLoadingState(true);
					bmSoundManager.initSounds(ctx);
					bmSoundManager.addSound(1, R.raw.scratch);
					bmSoundManager.setAudioLoadingState(false);
					
			    	//unlock audio
			    	audioLock = false;
				}
			}).start();
    	}
    }
    
    //Sleeps the thread
  	private void Sleep(int timeToSleep) {
  		// If interrupted, the stack trace is printed and the sleep ends early, and the caller
  		// carries on.
  		try {
  			Thread.sleep(timeToSleep);
  		} catch (InterruptedException e) {
  			e.printStackTrace();
  		}
  	}
  	
  	//is the touch inside this area?
  	public boolean isInside(float x, float y, float x1, float x2, float y1, float y2) {
  		// Bounds are truncated to ints. Rect.contains includes the left and top edges and excludes
  		// the right and bottom, so a touch at x = x2 misses.
  		Rect cRect = new Rect();
  		cRect.set((int)x1,(int)y1,(int)x2,(int)y2);
  		return (cRect.contains((int)x, (int)y));
  	}
  	
  	/**
  	 * Returns false after the menu, again or exit buttons, or after emptyVariables.
  	 */
  	public boolean getRunState(){
  		return runScratch;
  	}
  	
  	/**
  	 * Pauses the timer and sound while active, for example while a back prompt is open.
  	 */
  	public void setBackPressed(boolean active){
  		pauseScratch = active;
  	}
  	
  	/**
  	 * Plays a sound id and stops the previous stream first, so one stream plays at a time. Sound 1
  	 * obeys the 300 ms scratch lock and arms it.
  	 */
  	private void playSound(int snd) {
  		if(pauseScratch){return;}
  		
  		if (audioState && bmSoundManager != null) {
			
			if(snd == 1){
				if(audioScratchLock){
					return;
				}else{
					scratchAudioLock();
				}
			}
			//check to see if audio is playing
			if(audioID != -1){
				//stop sound
				stopSound();
			}
			//start audio
			audioID = bmSoundManager.playSound(snd);
    	}
    }
    
    /**
     * The stored id is cleared even if nothing was playing, so the next playSound skips the stop.
     */
    private void stopSound() {
    	if(bmSoundManager != null){
			//check audio can be stopped
			if(audioID != -1){
				bmSoundManager.stopSound(audioID);
			}
			audioID = -1;
    	}
    }
    
    //has the view been loaded
    public boolean getLoaded(){
    	// Becomes true at the end of the constructor, before layout loads the assets.
    	return finishedLoad;
    }
    
    //return game message
    public String getMessage(){
    	// Holds null until a prize is credited, and again after setMessage.
    	return gameMessage;
    }
    /**
     * Resets gameMessage to null, so getMessage returns null until the next win.
     */
    public void setMessage(){
    	gameMessage = null;
    }
    
    /**
     * Fractions are dropped, so 100.9 becomes 100.
     */
    public long getBank(){
    	return (long)moneyTotal;
    }
    
    /**
     * Returns 99 until a card is spent. After that it holds the zero-based card number from the
     * first stroke or the instant button.
     */
    public int getUsedScratchCard(){
    	return scUsed;
    }
    /**
     * Resets the marker to 99, the value meaning no card spent.
     */
    public void setUsedScratchCard(){
    	scUsed = 99;
    }
  	
    /**
     * Returns true once a stroke has started on the card.
     */
    public boolean getScratchState(){
    	return activeScratch;
    }
    
    //get the state of replay
    public boolean getReplayState(){
    	// Returns true after the again button has been pressed.
    	return replay;
    }
    
    /**
     * Clears the replay request.
     */
    public void setReplayState(){
    	replay = false;
    }
    
    //sharing states
  	public boolean getHeyzap(){
  		// Returns the share request set by the share strip.
  		return showHeyzap;
  	}
  	/**
  	 * Lets the host clear or set the share request.
  	 */
  	public void setHeyzap(boolean share){
  		showHeyzap = share;
  	}
    
    protected void onResume() {
    }
    
    /**
	 * Listeners for accelerometer X, Y and Z values
	 */
	protected SensorEventListener accelListener = new SensorEventListener() {
	    // Accuracy changes are ignored.
	    public void onAccuracyChanged(Sensor sensor, int acc) {}

	    public void onSensorChanged(SensorEvent event) {
	        //check to see if the sensor is accel and set stuff
        	if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
        		// The accelerometer's x value is negated and stored as accelYValue, and its y
        		// value is stored as accelXValue; moveDust reads them in this crossed form.
        		accelYValue = (event.values[0]*-1);
		        accelXValue = event.values[1];
		        accelZValue = event.values[2];
        	}
	        
        	//check to see if the sensor is orients and set stuff
        	if(event.sensor.getType() == Sensor.TYPE_ORIENTATION){
            	// The orientation values are only shown by the debug overlay.
            	orientYValue = (event.values[0]);
            	orientXValue = event.values[1];
            	orientZValue = event.values[2];
        	}
	    }
	};
    
	/**
	 * Ends the round and drops resources. runScratch false ends the dust, flake and timer loops
	 * and blocks touches; the listener is unregistered, sound released, and bitmaps and arrays set
	 * to null.
	 */
	public void emptyVariables(){
        //set runState to false
        runScratch = false;
        
        //event listeners
        v = null;
		
		if(sensorManager != null){
			// One unregister call removes the listener from both sensors it was registered for.
			sensorManager.unregisterListener(accelListener);
		}
		
        if(bmSoundManager != null){
        	// Releasing the sound manager frees the loaded sounds, and nulling it makes playSound
        	// and stopSound do nothing.
        	bmSoundManager.release();
        	bmSoundManager = null;
        }
        
		sensorManager = null;
		
        bmpExit = null;
        
        bmpInstant = null;
        
        bmpEndOptions = null;
        
        bmpShare = null;
        
        bmpOptions = null;
        
        bmpScratch = null;
        
        bmpScratchBG = null;
        
        bmpScratchAnim = null;
        
        bmpScratchCoin = null;
        
        bmpScratchDust = null;
        
        bmpScratchFoil = null;
        
        bmpScratchMark = null;
        
        bmpScratchIcons = null;
        
        bmpScratchTotal = null;
        
        bmpStamp = null;
        
        bmpStampMark = null;
        
        bmpStampMarkLose = null;
        
        bmpStampShadow = null;
        
        // Nulling the arrays means moveDust's per-speck read fails, and its catch handles that.
        scDust = null;
        scLoc = null;
        
        // With paint null, onDraw must not run again.
        paint = null;
        
        ctx = null;
	}
}
