/*
 * Runs a scratch-card game as one activity. It loads saved settings and shows an intro, then moves
 * between menu, credits and scratch-card views. A thread sends a message about every 33 ms to
 * updateHandler, which redraws the current view and, by viewType (0 intro, 1 menu, 5 credits, 6
 * scratch), checks whether that view has stopped and picks the next screen. A second thread polls
 * the menu or card every 200 ms for bank, sound, vibrate and purchase changes, and posts a save to
 * the UI thread when something differs from the _Old snapshots. Clearing superRun ends all polling
 * loops; in demo mode each view shares a RelativeLayout with a bottom ad banner.
 */
package com.jalrilor.scratchkings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.heyzap.sdk.HeyzapLib;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class smaMain extends Activity {
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
   	private AdView _ad;
   	/**
   	 * Container that holds the menu or scratch view plus the ad in demo mode; it is built once in
   	 * onCreate and nulled by emptyVariables.
   	 */
   	RelativeLayout rl;
   	/**
   	 * Bottom-aligned wrap-content placement, used only when the ad view is first added to rl.
   	 */
   	RelativeLayout.LayoutParams adsParams;
	private smaIntro vIntro;
	private smaMenu vMenu;
	private smaCredits vCredits;
	private smaScratch vScratch;
	GoogleAnalyticsTracker tracker;
	/**
	 * Filled in onCreate in portrait terms, so height always holds the longer screen side.
	 */
	private int height, width;

	/**
	 * The _Old copies are snapshots that updateVariables compares against to spot a change. They
	 * are set from the stored settings at launch, then refreshed only after a change has been saved.
	 */
	private boolean bypassOBP = false, replaySC = false, audioMusic=true, audioSFX=true, audioMusic_Old = audioMusic, audioSFX_Old = audioSFX;
	private boolean vibrateState = true, vibrateState_Old = vibrateState;
	/**
	 * The start value is replaced in onCreate by the stored "Bank" value, raised to at least 10.
	 */
	private long bankTotal = 100, bankTotal_Old = bankTotal;
	/**
	 * Copied from the card by updateVariables; picks the warning text of the back dialog on the
	 * scratch screen.
	 */
	private boolean activeScratch = false;
	/**
	 * purchases holds 1 for each owned item, indexed 0 to 17. purchasesTmp is the menu's latest
	 * report, where a 1 marks a purchase that has not been saved yet.
	 */
	private int[] purchases, purchasesTmp;
	/**
	 * Latest share line, built from a card message or a purchase; the Heyzap check-ins fall back
	 * to a default text while it is empty.
	 */
	private String txtAction = "";
	/**
	 * Price per purchase index, in the same order as the pur0..pur17 keys and the purchase
	 * messages in updateVariables.
	 */
	private long[] purchaseValue;
	/**
	 * Copied from the menu when a card starts, and reused when a card is replayed.
	 */
	private int scratchIndex = 0;
	/**
	 * Current screen: 0 intro, 1 menu, 5 credits, 6 scratch card.
	 */
	private int viewType = 0;
	/**
	 * userId is generated once and stored under "UID"; userName is the last alias entered when
	 * submitting a score.
	 */
	private String userId = "",userName = "";
	//scoreboard address, set with -Dscores.url to point a run at another host
	private String scoresUrl = System.getProperty("scores.url", "http://www.scoreboard-host.example/sk/scores.asp");

	/**
	 * Stored as "FR" and passed to the menu; it is cleared once the intro has finished.
	 */
	private boolean firstRun = true;
	/**
	 * Launch counter; the rating prompt appears only when it equals 5, that is, when the intro
	 * ends on the fifth launch.
	 */
	private long runCount=0;
	/**
	 * Sizes the purchase arrays and the pur0..pur17 keys; the save condition and the message chain
	 * in updateVariables list all 18 indexes by hand.
	 */
	private int p_Count = 18;
    /**
     * Loop flag for the polling threads; set false in onDestroy and emptyVariables.
     */
    private boolean superRun = true;
    /**
     * When true, views are hosted with an ad, the ad counter thread runs, and the flag is sent
     * with score submissions as "v".
     */
    private boolean demo = true;
    private int adTimer = 0;
    private boolean showAd = false;

    /**
     * Created while the activity is constructed, so it runs on the UI thread. Each message from
     * UpdateThread lands here. The cases have no breaks between them, so control falls through:
     * when the intro ends and the menu is built, case 1 runs in the same message and draws the new
     * menu at once. Cases whose view is null do nothing.
     */
    public Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (viewType){
				case 0:
					if (vIntro != null){
						vIntro.invalidate();
						// The intro reports it has stopped: drop it, build the menu, and on the
						// fifth launch ask for a rating before switching to the menu state.
						if (vIntro.getRunningState() == false){
							vIntro = null;
							createMenu();	
							firstRun = false;
							if (runCount == 5){
								requestRating();
							}
							viewType = 1;
						}
					}
				case 1:
					if (vMenu != null){
						vMenu.invalidate();
						if (vMenu.getRunState() == false){
							//If menu has exited then quit
							if (vMenu.getExitState() == true){
								bypassOBP = true;
								onBackPressed();
								break;
							}	
							//If menu has started credits then goto credits
							if (vMenu.getCreditsState() == true){
								// The menu is taken out of rl before it is dropped, so rl can take
								// the next view. Credits are shown on their own, outside rl.
								vMenu.emptyVariables();
								rl.removeView(vMenu);
								vMenu = null;
								viewType = 5;
								vCredits = new smaCredits(smaMain.this);
								tracker.trackPageView("/credits_1.21");
								setContentView(vCredits);
								break;
							}
							//If menu has started scratch then goto scratch
							if (vMenu.getScratchState() == true){
								// The chosen card index is read before emptyVariables clears the
								// menu.
								scratchIndex = vMenu.getScratchIndex();
								vMenu.emptyVariables();
								rl.removeView(vMenu);
								vMenu = null;
								viewType = 6;
								createScratch();
								tracker.trackPageView("/scratch_1.21");							
								break;
							}
						}
					}
				case 5:
					if (vCredits != null){
						vCredits.invalidate();
						if (vCredits.getRunState() == false){
							bypassOBP = true;
							onBackPressed();
						}
					}
				case 6:
					if (vScratch != null){
						if (vScratch.getMessage() != null){
							txtAction = vScratch.getMessage().replaceAll("You", "I just");
							txtAction = txtAction + " fun bucks on Scratch Kings!";
							Toast.makeText(smaMain.this, vScratch.getMessage(), Toast.LENGTH_SHORT).show();								
							vScratch.setMessage();
						}
						vScratch.invalidate();
						if (vScratch.getRunState() == false){
							bypassOBP = true;
							// The replay choice is read before onBackPressed, which uses it to
							// start a fresh card or go back to the menu.
							replaySC = vScratch.getReplayState();
							onBackPressed();
						}
					}
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and the no-title feature are set before any setContentView, because Android
		// rejects feature requests after content has been added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXX-X",20,this);

		HeyzapLib.load(this);

		// Screen size
	    Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();	
		// A landscape report such as width 800 and height 480 is swapped to width 480 and height
		// 800.
		if (width > height){
			height = display.getWidth();	
			width = display.getHeight();
		}
		settings = getSharedPreferences("MMCSK", MODE_PRIVATE);
		userId = settings.getString("UID", "");
		userName = settings.getString("UN", "");
		audioMusic = settings.getBoolean("Audio", true);
		vibrateState = settings.getBoolean("Vibrate", true);
		audioMusic_Old = audioMusic;
		vibrateState_Old = vibrateState;
		// A missing bank defaults to 10, and any stored value of 10 or less is raised to 10; for
		// example 3 becomes 10.
		bankTotal = settings.getLong("Bank", 10);
		if (bankTotal <= 10)bankTotal=10;
		firstRun = settings.getBoolean("FR", true);
		// While FR121 is unset or true, the bank as loaded is copied to "Bank121" and the flag is
		// cleared, so the copy is made once for a given set of stored settings.
		boolean fRun121 = settings.getBoolean("FR121",true);
		runCount = settings.getLong("rC", 0);
		// The increased count is written back below, so each launch adds one.
		runCount++;	
		purchases = new int[p_Count];
		purchases[0] = settings.getInt("pur0", 0);
		purchases[1] = settings.getInt("pur1", 0);
		purchases[2] = settings.getInt("pur2", 0);
		purchases[3] = settings.getInt("pur3", 0);
		purchases[4] = settings.getInt("pur4", 0);
		purchases[5] = settings.getInt("pur5", 0);
		purchases[6] = settings.getInt("pur6", 0);
		purchases[7] = settings.getInt("pur7", 0);
		purchases[8] = settings.getInt("pur8", 0);
		purchases[9] = settings.getInt("pur9", 0);
		purchases[10] = settings.getInt("pur10", 0);
		purchases[11] = settings.getInt("pur11", 0);
		purchases[12] = settings.getInt("pur12", 0);
		purchases[13] = settings.getInt("pur13", 0);
		purchases[14] = settings.getInt("pur14", 0);
		purchases[15] = settings.getInt("pur15", 0);
		purchases[16] = settings.getInt("pur16", 0);
		purchases[17] = settings.getInt("pur17", 0);
		
		// Starts with no pending purchases, so the first save check does not see purchases the
		// menu has not reported.
		purchasesTmp = new int[p_Count];
		for (int i=0;i<=p_Count-1;i++){
			purchasesTmp[i] = 0;
		}
		purchaseValue = new long[p_Count];
		purchaseValue[0] = 2000;		//Holiday
		purchaseValue[1] = 10000;		//Cruiser
		purchaseValue[2] = 50000;		//Diamonds
		purchaseValue[3] = 100000;		//Sports Car
		purchaseValue[4] = 200000;		//House
		purchaseValue[5] = 1000000;		//Mansion
		purchaseValue[6] = 5000000;		//Yacht
		purchaseValue[7] = 10000000;	//Island
		purchaseValue[8] = 20000000;	//Crown
		purchaseValue[9] = 5000000;		//Dali
		purchaseValue[10] = 10000000;	//Hokusai
		purchaseValue[11] = 20000000;	//American Gothic
		purchaseValue[12] = 30000000;	//Verm
		purchaseValue[13] = 60000000;	//Sream
		purchaseValue[14] = 80000000;	//Renior
		purchaseValue[15] = 100000000;	//Davinci
		purchaseValue[16] = 120000000;	//Warhol
		purchaseValue[17] = 150000000;	//gogh
		
		// The editor is kept in a field and reused by later saves and by score submission; commit
		// writes synchronously.
		editor = settings.edit();
		editor.putLong("rC",runCount);
		editor.putBoolean("FR", false);
		if (fRun121 == true){
			editor.putLong("Bank121", bankTotal);
			editor.putBoolean("FR121", false);			
		}
		// A new id is made only when none is stored: 24 random characters followed by their
		// checksum.
		if (userId == ""){
			userId = createUniqueKey(24);
			editor.putString("UID", userId);
		}
		editor.commit();
		
		rl = new RelativeLayout(this);
    	adsParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// The intro is the first screen while viewType is still 0; the threads below start drawing
		// and polling it.
		vIntro = new smaIntro(this, audioMusic);
		setContentView(vIntro);

		Thread myThread = new Thread(new UpdateThread());
		myThread.start();
		// updateFPS has an empty run method, so this thread ends at once.
		Thread fpsThread = new Thread(new updateFPS());
		fpsThread.start();
		Thread variableThread = new Thread(new updateVariables());
		variableThread.start();
		// The ad counter thread runs only in demo mode.
		if (demo == true){
			Thread advThread = new Thread(new updateAd());
			advThread.start();
		}
		tracker.trackPageView("/menu_1.21");		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	//ASK USER TO RATE APP ON GOOGLE PLAY STORE
	public void requestRating(){

		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage("Please help us by rating Scratch Kings.");
		alertbox.setTitle("Rate Slot Scratch Kings");
		alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
		       //nothing
		    }
		});
		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface arg0, int arg1) 
		    {
				updateHandler.post(new Runnable(){
						public void run() { 
							Intent i;
							i = new Intent(Intent.ACTION_VIEW);
		                    try { 
		                    	tracker.trackPageView("/rate_app_1.21");
		                        i.setData(Uri.parse("market://details?id=com.jalrilor.scratchkings"));
		                        startActivity(i); 
		                     } catch (NullPointerException | ActivityNotFoundException e) { 
		                          Toast.makeText(smaMain.this, "Failed to connect.", Toast.LENGTH_SHORT).show(); 
		                     }
						}});
		    }
		});
		alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface arg0, int arg1) {
		    }
		});
		alertbox.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}	

	//however the game ends, its polling loops end with it
	@Override
	protected void onDestroy() {
		// Each polling loop sees the flag after its current sleep and ends; the ad counter may
		// take up to one second.
		superRun = false;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		if (viewType != 0){
			if (bypassOBP == true || viewType == 5){
				if (viewType == 1 && vMenu != null){
					emptyVariables();
					return;
				}
				if (viewType == 5 && vCredits != null){
					vCredits.emptyVariables();
					vCredits = null;
					createMenu();
					tracker.trackPageView("/menu_1.21");
					viewType = 1;
					bypassOBP = false;						
					return;
				}

				if (viewType == 6 && vScratch != null){
					vScratch.emptyVariables();
					rl.removeView(vScratch);
					vScratch = null;
					// A replay keeps viewType at 6 and builds a fresh card with the current bank
					// and the same scratchIndex.
					if (replaySC == true){
						createScratch();
						tracker.trackPageView("/scratch_1.21");
						bypassOBP = false;						
					} else {
						createMenu();
						tracker.trackPageView("/menu_1.21");
						viewType = 1;
						bypassOBP = false;						
					}
					return;
				}
			}
			
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			
			// Only the menu and scratch screens give the dialog a message; the same title is used
			// for both.
			if (viewType == 1) {
				alertbox.setMessage("Do you want to Quit Scratch Kings?");
			}
			if (viewType == 6) {
				if (activeScratch == true) {
					alertbox.setMessage("Leave this scratch card?\nYou will lose this card if you haven't finished scratching!");
				} else {
					alertbox.setMessage("Leave this scratch card?");
				}
				// Back is ignored until the card has loaded. The check comes after the message is
				// set but before the card is told, so the unused builder is dropped and nothing is
				// shown.
				if (vScratch.getLoaded() == false) return;

				// Tells the card a dialog is open; cancelling or answering No sets it back to
				// false, and Yes discards the card.
				vScratch.setBackPressed(true);
			}
			alertbox.setTitle("Quit Game?");
			alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (viewType == 6) vScratch.setBackPressed(false);
				}
			});
			alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) 
				{
					if (viewType == 1 && vMenu != null){
						emptyVariables();						
					}
					// Yes leaves the card whatever activeScratch says, rebuilding the menu in its
					// place.
					if (viewType == 6 && vScratch != null){
						vScratch.emptyVariables();
						rl.removeView(vScratch);
						vScratch = null;
						createMenu();
						tracker.trackPageView("/menu_1.21");
						viewType = 1;						
					}
				}
			});
			alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					if (viewType == 6) vScratch.setBackPressed(false);
				}
			});
			alertbox.show();
		}
	}

	  /**
	   * Picks uLength characters from a 62-character alphabet and appends the decimal sum of their
	   * char codes. Math.random()*62 lies in [0, 62), so the index is always 0 to 61. For example,
	   * with length 2 and the picks "a" (97) and "B" (66) the result is "aB163".
	   */
	  private String createUniqueKey(int uLength) {
	        String randomToken = "";
	        String possibleChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	        int randNum;
	        long chkSum = 0;
	        for (int i=0;i<uLength;i++){
	            randNum = (int)(Math.random() * 62);
	            randomToken = randomToken +  possibleChars.charAt(randNum);
	            chkSum = chkSum + possibleChars.charAt(randNum);
	        }
	        randomToken = randomToken + Long.toString(chkSum);
	        return randomToken;
	    }

		/**
		 * Called from the updateVariables thread, so the alias dialog is built in a task posted to
		 * the UI thread. OK with an empty alias does nothing; otherwise the alias is stored as
		 * "UN" and the score is posted on a new thread.
		 */
		private void submitScore(){
			updateHandler.post(new Runnable(){
				public void run() { 
				final AlertDialog.Builder alertbox = new AlertDialog.Builder(smaMain.this);
				alertbox.setMessage("Submit your score: $" + bankTotal + "\nEnter your alias:");
				alertbox.setTitle("Submit Score");
				final EditText uname = new EditText(smaMain.this);
				uname.setText(userName);
				alertbox.setView(uname);
				alertbox.setOnCancelListener(new DialogInterface.OnCancelListener() {
				    public void onCancel(DialogInterface dialog) {
				       //nothing
				    }
				});
				alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface arg0, int arg1) 
				    {
				    	final String alias = uname.getText().toString();
				    	if (!alias.equals("")){
				    		userName = alias;
				    		editor.putString("UN", alias);
				    		editor.commit();
							// The request runs on its own thread, off the UI thread; its toasts are posted back.
							new Thread(new Runnable(){
									public void run() { 
										HttpClient client = new DefaultHttpClient();
										HttpPost post = new HttpPost(scoresUrl);
										List<NameValuePair> pairs = new ArrayList<NameValuePair>();
										// The form sends the score, alias, id, demo flag, a fixed
										// version string, and g0 to g17 with each purchase flag.
										pairs.add(new BasicNameValuePair("score", Long.toString(bankTotal)));
										pairs.add(new BasicNameValuePair("name", userName));
										pairs.add(new BasicNameValuePair("s", userId));
										pairs.add(new BasicNameValuePair("v", Boolean.toString(demo)));
										pairs.add(new BasicNameValuePair("version", "1.20"));
										for (int i=0;i<=p_Count-1;i++){
											pairs.add(new BasicNameValuePair("g" + Integer.toString(i), Integer.toString(purchases[i])));
										}
										try {
										    // If encoding fails, the request is still executed,
										    // without a body.
										    post.setEntity(new UrlEncodedFormEntity(pairs));
										    } catch (UnsupportedEncodingException e) {
										    	postToast("Failed to submit score <UnsupportedEncodingException>");
										    }
										
										HttpResponse response = null;
										String responseText = null;
								        try{
								             response = client.execute(post);
								             HttpEntity entity = response.getEntity();
								             responseText = EntityUtils.toString(entity);
								        } catch(ClientProtocolException e){
								        	postToast("Failed to submit score <ClientProtocolException>");
								        } catch(IOException e){
								        	postToast("Failed to submit score <IOException>");
								        }
								        try{
									        // After a network failure responseText is still null,
									        // so length() throws and the catch shows a second
									        // toast. A body of exactly 7 characters counts as
									        // success and opens the scores page with the bank as
									        // the fragment, for example "#1500"; any other length
									        // does nothing.
									        if (responseText.length() == 7){
										        Intent i;
										        i = new Intent(Intent.ACTION_VIEW);
										        i.setData(Uri.parse(scoresUrl + "#" + bankTotal));
										        startActivity(i); 
									        }
								        } catch (NullPointerException e) { 
									          postToast("Failed to submit score. Please check your connection");
									    }
										}
									}).start();
				    	}
				    }
				});
				alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface arg0, int arg1) {
				    }
				});
				alertbox.show();
				}
				});
		}	
		//a toast from one of the game's own threads, shown on the UI thread
		private void postToast(final String text){
			updateHandler.post(new Runnable(){
				public void run() {
					Toast.makeText(smaMain.this, text, Toast.LENGTH_SHORT).show();
				}});
		}
		//Scratch Card
		public void createScratch (){
			if (demo == false){
				vScratch = new smaScratch(this, audioMusic, vibrateState, bankTotal, scratchIndex);
				setContentView(vScratch);
			} else {
				boolean addAdView = false;
				if (this._ad == null)
				{
					this._ad = new AdView(this, AdSize.BANNER,
							"YOUR_ADMOB_PUBLISHER_ID");
					AdRequest request = new AdRequest();
					request.setTesting(false);
					this._ad.loadAd(request);
					addAdView = true;
				} 

				vScratch = new smaScratch(this, audioMusic, vibrateState, bankTotal, scratchIndex);
				rl.addView(vScratch);
				if (addAdView == true)rl.addView(_ad, adsParams);
				if (addAdView == false)rl.bringChildToFront(_ad);
				setContentView(rl);
			}
		}
		public void createMenu(){
			// Keeps the bank at no less than 10 before the menu is built with it.
			if (bankTotal < 10)bankTotal = 10;
			if (demo == false){
				vMenu = new smaMenu (this, audioMusic, vibrateState, bankTotal, firstRun, purchases);
				setContentView(vMenu);
			} else {
				boolean addAdView = false;
				if (this._ad == null)
				{
					this._ad = new AdView(this, AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
					AdRequest request = new AdRequest();
					request.setTesting(false);
					this._ad.loadAd(request);
					addAdView = true;
				} 

				vMenu = new smaMenu (this, audioMusic, vibrateState, bankTotal, firstRun, purchases);
				rl.addView(vMenu);
				if (addAdView == true)rl.addView(_ad, adsParams);
				if (addAdView == false)rl.bringChildToFront(_ad);
				setContentView(rl);
			}
		}
		
		/**
		 * Both callers check that viewType is 1 and vMenu is non-null, since this method
		 * dereferences vMenu. It stops the tracker and the menu, drops the shared references,
		 * stops the polling loops, and finishes the activity.
		 */
		private void emptyVariables(){
	        tracker.stopSession();
			vMenu.stopRunning();
			vMenu.emptyVariables();
			vMenu = null;
			_ad = null;
			adsParams = null;
			rl = null;
			settings = null;
			editor = null;
			superRun = false;

			finish();
		}
		//MAIN RUN THREAD
		public class UpdateThread implements Runnable {
	    	  public void run() {
	    		  while (superRun)
	    		  {
			    		  try {Thread.sleep(33);} catch (InterruptedException e) {e.printStackTrace();}
			    		  updateHandler.sendEmptyMessage(0);
	    		  }
	    	  }
	    	}
		//updateFPS Thread
		public class updateFPS implements Runnable {
	    	  public void run() {
	    	  }
	    	}
		//SLIDER AD Thread
		public class updateAd implements Runnable {
	    	  public void run() {
	    		  while (superRun)
	    		  {
			    		  try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
			    		  adTimer++;
			      }
	    	  }
	    	}

	    //TASK Thread
	    public class updateVariables implements Runnable {
	    	  public void run() {
	    		  while (superRun)
	    		  {
			    		  try {Thread.sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
			    		  // The UI thread may drop either view meanwhile, so each pass works on its own copies.
			    		  smaMenu menu = vMenu;
			    		  smaScratch scratch = vScratch;
			    		  // Menu state is read only while the menu is the current screen;
			    		  // purchasesTmp takes whatever array the menu returns.
			    		  if (menu != null && viewType == 1){
				    			 audioMusic = menu.getAudio();
				    			 vibrateState = menu.getVibrate();
				    			 purchasesTmp = menu.getPurchases();
				    			 bankTotal = menu.getBank();
				    			 // The scores page opens only with an active network. The flag is
				    			 // cleared in both branches, so a request is handled once.
				    			 if (menu.getLaunchScores() == true){ 
				    				 ConnectivityManager connec =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				    				 if (connec.getActiveNetworkInfo() != null){
						    				tracker.trackPageView("/high_scores_1.21");
						    				Intent i;
						    				i = new Intent(Intent.ACTION_VIEW);
						    				i.setData(Uri.parse(scoresUrl));
						    				startActivity(i); 
						    				menu.setLaunchScores(false);			    					 
				    				 } else {
				    					 menu.setLaunchScores(false);
				    					 postToast("You currently have no internet connection.");
				    				 }
				    			 }
				    			 if (menu.getSubmitScores() == true){
					    			 ConnectivityManager connec =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					    			 if (connec.getActiveNetworkInfo() != null){
							    			tracker.trackPageView("/submit_score_1.21");
							    			// submitScore only posts its dialog, so this loop does
							    			// not wait for the user.
							    			submitScore();
							    			menu.setSubmitScores(false);
								    }else {
					    					 menu.setSubmitScores(false);
					    					 postToast("You currently have no internet connection.");
					    			 }
				    			 }
				    			 if (menu.getHeyzap()== true){
				    				// The flag is cleared before the check-in is posted, so the
				    				// next pass does not post it again.
				    				menu.setHeyzap(false);
									updateHandler.post(new Runnable(){
										public void run() { 
											String shareBody = txtAction;
											if (shareBody == "")shareBody = "I'm going for the big win on Scratch Kings for Android!";
						    				HeyzapLib.checkin(smaMain.this, shareBody);
									}});
				    			 }
			    		  }
			    		  if (scratch != null && viewType == 6){
			    			  // During a card the bank follows the card, and activeScratch picks
			    			  // the back dialog's warning.
			    			  bankTotal = scratch.getBank();
			    			  activeScratch = scratch.getScratchState();
			    			  if (scratch.getHeyzap()== true){
			    					scratch.setHeyzap(false);
										updateHandler.post(new Runnable(){
											public void run() { 
												String shareBody = txtAction;
												if (shareBody == "")shareBody = "I'm going for the big win on Scratch Kings for Android!";
							    				HeyzapLib.checkin(smaMain.this, shareBody);
										}});
			    			 }
			    		  }
			    		  // A save is triggered when sound, effects, vibrate or bank differ from
			    		  // their snapshots, or when any purchase is pending.
			    		  if (audioMusic != audioMusic_Old || audioSFX != audioSFX_Old
			    				  || vibrateState != vibrateState_Old || bankTotal != bankTotal_Old
			    				  || purchasesTmp[0]==1
			    				  || purchasesTmp[1]==1
			    				  || purchasesTmp[2]==1
			    				  || purchasesTmp[3]==1
			    				  || purchasesTmp[4]==1
			    				  || purchasesTmp[5]==1
			    				  || purchasesTmp[6]==1
			    				  || purchasesTmp[7]==1
			    				  || purchasesTmp[8]==1
			    				  || purchasesTmp[9]==1
			    				  || purchasesTmp[10]==1
			    				  || purchasesTmp[11]==1
			    				  || purchasesTmp[12]==1
			    				  || purchasesTmp[13]==1
			    				  || purchasesTmp[14]==1
			    				  || purchasesTmp[15]==1
			    				  || purchasesTmp[16]==1
			    				  || purchasesTmp[17]==1
			    				  ){
					    			updateHandler.post(new Runnable(){
											public void run() { 
												String soundState = "";
												if (audioMusic == true) soundState = " ON";
												if (audioMusic == false) soundState = " OFF";
												// A toast is shown only for the setting that
												// changed, reporting its new state.
												if (audioMusic != audioMusic_Old) Toast.makeText(smaMain.this, "Sound"+soundState, Toast.LENGTH_SHORT).show();
												String vibrateStateStr = "";
												if (vibrateState == true) vibrateStateStr = " ON";
												if (vibrateState == false) vibrateStateStr = " OFF";
												if (vibrateState != vibrateState_Old) Toast.makeText(smaMain.this, "Vibrate"+vibrateStateStr, Toast.LENGTH_SHORT).show();
												// While the menu is up, a bank of 0 or less is reset
												// to 10 and pushed back to the menu.
												if (vMenu != null && bankTotal <= 0){
													bankTotal = 10;
													vMenu.setBank(bankTotal);
												}
												
												// A save posted before the menu's exit emptied the activity takes a new editor.
												if (editor == null) editor = getSharedPreferences("MMCSK", MODE_PRIVATE).edit();
												editor.putBoolean("Audio", audioMusic);
												editor.putBoolean("Vibrate", vibrateState);
												editor.putLong("Bank", bankTotal);
												// Each pending purchase sets the share text, stores
												// "pur"+i as 1, marks the item owned and clears its
												// pending flag. When several are pending, the
												// highest index sets the final text.
												for (int i=0;i<p_Count;i++){
													if (purchasesTmp[i]==1){
														if (i == 0) {txtAction = "I just bought a holiday for $2000 fun bucks on Scratch Kings!";}
														if (i == 1) {txtAction = "I just bought a cruise ticket for $10000 fun bucks on Scratch Kings!";}
														if (i == 2) {txtAction = "I just bought some bling for $50000 fun bucks on Scratch Kings!";}
														if (i == 3) {txtAction = "I just bought a sports car for $100000 fun bucks on Scratch Kings!";}
														if (i == 4) {txtAction = "I just bought a house for $200000 fun bucks on Scratch Kings!";}
														if (i == 5) {txtAction = "I just bought a mansion for $1000000 fun bucks on Scratch Kings!";}
														if (i == 6) {txtAction = "I just bought a yacht for $5000000 fun bucks on Scratch Kings!";}
														if (i == 7) {txtAction = "I just bought an island for $10000000 fun bucks on Scratch Kings!";}
														if (i == 8) {txtAction = "I just bought a crown for $20000000 fun bucks on Scratch Kings!";}
														if (i == 9) {txtAction = "I just bought a Salvador Dali painting for $5000000 fun bucks on Scratch Kings!";}
														if (i == 10) {txtAction = "I just bought a Katsushika Hokusai woodblock for $10000000 fun bucks on Scratch Kings!";}
														if (i == 11) {txtAction = "I just bought the American Gothic painting for $20000000 fun bucks on Scratch Kings!";}
														if (i == 12) {txtAction = "I just bought a Jan Vermeer painting for $30000000 fun bucks on Scratch Kings!";}
														if (i == 13) {txtAction = "I just bought the Scream painting for $60000000 fun bucks on Scratch Kings!";}
														if (i == 14) {txtAction = "I just bought Renoir painting for $80000000 fun bucks on Scratch Kings!";}
														if (i == 15) {txtAction = "I just bought the Mona Lisa for $100000000 fun bucks on Scratch Kings!";}
														if (i == 16) {txtAction = "I just bought an Andy Warhol picture for $120000000 fun bucks on Scratch Kings!";}
														if (i == 17) {txtAction = "I just bought the Starry Night by Vincent Van Gogh for $150000000 fun bucks on Scratch Kings!";}
														editor.putInt("pur"+i, 1);
														purchases[i] = 1;
														purchasesTmp[i]=0;
													}
												}
												if (vMenu != null){
													// The cleared array goes back to the menu, so the
													// same purchases are not reported again.
													vMenu.setPurchases(purchasesTmp);
												}
												editor.commit();					
												// Snapshots are refreshed after the commit, so no
												// further save is posted until a value changes
												// again.
												audioMusic_Old = audioMusic;
												audioSFX_Old = audioSFX;
												vibrateState_Old = vibrateState;
												bankTotal_Old = bankTotal;
											}
										});
					    		  }
	    		  }
	    	  }
	    }

	/**
	 * The ad callbacks have empty bodies and nothing in this class calls them.
	 */
	public void onReceiveAd(AdView ad) {
	}

	public void onFailedToReceiveAd(AdView ad) {
	}

	public void onReceiveRefreshedAd(AdView ad) {
	}

	public void onFailedToReceiveRefreshedAd(AdView ad) {
	}
}
