package me.weltabex.magictorch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import me.weltabex.magictorch.bluetooth.BluetoothClass;

import net.ggxsoft.ru.client.Unlockable;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Activity principale dell'applicazione
 * 
 */

public class GameActivity extends Activity implements Unlockable {

	protected CCGLSurfaceView _glSurfaceView;		// Superficie Open GL ES

	private Context context;					// Contesto dell'applicazione

	public GameLayer gameLayer;					// Layer (Cocos2D) utilizzato per il gioco
	private BluetoothClass bluetooth;			// Classe per la connessione bluetooth
	private AppPreferences appPrefs;			// Classe che conteine le impostazioni dell'applicazione
	public Trophy trophy;						// Classe per gli achievement e le leaderboard

	// Luminosità
	public int sysBrightness = 125;				// Luminosità del sistema
	public int appBrightness = 125;				// Luminosità dell'applicazione

	// FUNZIONI STANDARD ANDROID ACTIVITY ********************************

	/**
	 * Inizializzazione
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {

			// Recupero il contesto dell'applicazione
			context = this.getApplicationContext();
			
			// Chiamo i metodi dell'attività padre
			super.onCreate(savedInstanceState);

			// Disabilito il titolo
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// Abilito il FullScreen
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// Abilito che lo schermo non si spenga
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Imposto la visualizzazione del layer 
			_glSurfaceView = new CCGLSurfaceView(this);
			// Must come after requestWindowFeature; Android rejects window features requested once
			// content is set.
			setContentView(_glSurfaceView);
			
			// Inizializzo le preferenze
			appPrefs = AppPreferences.getInstance();
			// Each shared instance receives this activity before the layer that uses them is built
			// in onStart.
			appPrefs.setActivity(this);
			
			// Inizializzo i trofei
			trophy = Trophy.getInstance();
			trophy.setContext(this);

			// Inizializzo la connessione bluetooth
			bluetooth = BluetoothClass.getInstance();
			bluetooth.setActivity(this);
			
			// Recupero le impostazioni della luminosità
			Brightness brightness = Brightness.getInstance();
			brightness.loadBrightness(this.getWindow(), this.getContentResolver());
			
			// Recupero la luminosità del sistema
			sysBrightness = getSystemBrightness();
			
			Log.i("GameActivity", "FINE GameActivity onCreate");
		}
		catch (Exception e){}
	}
	
	/** Recupero il contesto dell'applicazione **/
	public Context getAppContext() {
		return this.context;
	}
	
	/** Recupero il LivelloLuminosità impostato nel sistema operativo **/
	public int getSystemBrightness() {

		  // Returned when the setting is missing. Android stores this setting in the 0 to 255
		  // range.
		  int tmpB = 125;
		  try {
			tmpB = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return tmpB;
	}
	
	/** Imposto il LivelloLuminosità del sistema al livello passato **/
	public void setSystemBrightness(int nLevel) {
		// Writing system settings needs the WRITE_SETTINGS permission on Android.
		android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, nLevel);
	}

	/**
	 * Avvio
	 * 
	 */
	@Override
	public void onStart() {
		try {
			Log.i("GameActivity", "INIZIO onStart.. ");
			
			// Chiamo i metodi dell'attività padre
			super.onStart();
			
			// Collego il CCDirector alla superficie
			CCDirector.sharedDirector().attachInView(_glSurfaceView);

			// Nascondo la visualizzazione dei frame al secondo
			CCDirector.sharedDirector().setDisplayFPS(false);

			// Fisso i frame al secondo - 30
			CCDirector.sharedDirector().setAnimationInterval(1/30f);

			// Created after attachInView because Init reads the display size and the activity from
			// the director. Each onStart builds a new layer and scene, which replaces the scene of an
			// earlier onStart.
			gameLayer = new GameLayer(this);
			
			// Inserisco il layer 
			CCScene scene = gameLayer.scene();
			
			// Lancio il layer
			if (CCDirector.sharedDirector().getRunningScene() == null)
				CCDirector.sharedDirector().runWithScene(scene);
			else
				CCDirector.sharedDirector().replaceScene(scene);

			Log.i("GameActivity", "FINE onStart.. ");
		}
		catch (Exception e){}
	}

	/**
	 * Pausa
	 * 
	 */
	@Override
	public void onPause() {
		try {
			System.out.println("onPause()");
			
			// Chiamo i metodi dell'attività padre
			super.onPause();
			
			// Chiamo onPause per l'achievement
			trophy.Pause();
			System.gc();
			
		} catch (Exception e) {}
	}
	
	/**
	 * Riavvio dell'activity già in memoria
	 * 
	 */
	@Override
	public void onResume() {
		try {
			System.out.println("onResume()");
			
			// Chiamo i metodi dell'attività padre
			super.onResume();			
			
			// Chiamo onResume per l'achievement
			trophy.Resume();	
		} catch (Exception e) {}
	}

	/**
	 * Stop
	 * 
	 */
	@Override
	public void onStop() {
		// The LED is switched off through the layer created in onStart, so the layer must exist by
		// now.
		System.out.println("onStop()");
		
		// Chiamo i metodi dell'attività padre
		super.onStop();
		
		// Spengo il flash
		gameLayer.flashLed.onStop();

		// Releases the microphone; the next onStart's layer starts it again when clap mode is on.
		gameLayer.mSensor.stop();

		// Chiamo l'uscita del trofeo
		trophy.Exit();
		
		// Libero la memoria
		System.gc();
	}
	
	/**
	 * Distruzione dell'activity
	 * 
	 */
	@Override
	public void onDestroy() {
		System.out.println("onDestroy()");
		
		// Chiamo i metodi dell'attività padre
		super.onDestroy();
		
		// Stacco il bluetooth
		bluetooth.onDestroy();
		
		// Spegno il motore per le scene di CocosD2
		CCDirector.sharedDirector().end();
	}

	// FUNZIONI PERSONALIZZATE ******************************************

	// Funzione invocata una volta terminato l'acquisto, per controllare lo stato dello stesso
	/**
	 * Controllo lo stato dell'acquisto ricevuto dal server
	 *
	 */
	@Override
	public void onUnlockResponse(int response) {
			
		// Stampo la risposta ricevuta dal server
		System.out.println("RISPOSTA SERVER: " + response);
		// 10 means purchase completed, 11 means failed, 12 means already purchased. Any other code
		// shows the error message.
		switch (response) {

		case 10:
			// Acquisto andato a buon fine
			appPrefs.purchaseOk();
			break;

		case 11:
			// Acquisto andato male
			appPrefs.showMessage(context.getString(R.string.INAPPERROR), context.getString(R.string.app_name));	
			
			break;

		case 12:
			// Già acquistato
			appPrefs.showMessage(context.getString(R.string.INAPPALREADY), context.getString(R.string.app_name));

			break;
			
		default:
			appPrefs.showMessage(context.getString(R.string.INAPPERROR), context.getString(R.string.app_name));

			break;

		}

	}

	/**
	 * Gestione RequestKey bluetooth (ActivityForResult)
	 *
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is passed on unchanged, so request codes are interpreted by the Bluetooth
		// class.
		Log.i("GameActivity", "onActivityResult dentro GameActivity!");

		// Passo il risultato alla classe del bluetooth
		bluetooth.onActivityResult(requestCode, resultCode, data);
	}
	
	// CLASSE LAYER COCOS ********************************

	public static class GameLayer extends CCLayer implements IGestioneDato{
		
		// Contesto contenente l'activity
		private final Context appContext;

		// Pulsanti
		CCSprite[] sprButton = new CCSprite[4], sprSwitch = new CCSprite[2], sprAudio = new CCSprite[2], sprLed = new CCSprite[2], sprBluetooth = new CCSprite[2];

		// Pulsanti
		CCSprite[] sprStart = new CCSprite[2], sprBlink = new CCSprite[2], sprOpenfeint = new CCSprite[2], sprInfoMode = new CCSprite[2]; 
		CCSprite[] sprColor = new CCSprite[2]; 

		// Immagine del Cerchio - Box Nero - Cerchio Interno - Sfondo
		CCSprite sprCircleBox[] = new CCSprite[2], sprBlackBox, sprBlinkLevel, sprClapLevel, sprBackground;
		CCSprite sprPanel, sprBtnOption;													// Pannello delle opzioni
		CCSprite sprFlashImage, sprAchievement, sprLeaderboard, sprLock, sprScreenLight, sprScreenLock;		// Flash On - Trofei - Luce Schermo - Blocco Schermo
		CCLabel lblMessage, lblFlash;													// Messaggi - Flash

		// Lunghezza e larghezza Switch
		float wSwitch, hSwitch;

		// Gestione del colore
		int[][] nColor = new int[3][3];					// Temporanei e Livello per il colore del LED
		boolean bColor, bColorActive;					// Variabili che gestiscono il colore da usare (on/off e attivo)
		float levelColor;								// Livello del colore per la transizione
		boolean bFlash, bInter, bBlink;					// Booleani per il flash (clap / blink / inter).
		boolean firstStart, clapped;					// Primo avvio e se è stato applaudito
		boolean bSwitchFlash, bFlashInter, bInfoMode;	// Switch Flash e Intermittente o Continuo
		boolean audioClap, flashScreen, lockScreen;		// Attivazione audio - Flash Schermo - Schermo bloccato
		boolean bFlashLED, bClapDemo;					// Flash LED
		boolean btConn, bOpenFeintStart;				// Booleani per il Flash con Bluetooth, avviare il trofeo
		boolean bPanelOpen, autoStartup, syncGameCenter;	// Pannello opzioni aperto, avvio automatico, Game Center
		boolean autoLogin;								// Booleano per il login automatico
		String strIMEI, AESstring;						// L'AESstring rappresenta la stringa criptata dello stato di acquisto

		// Motori Random / Trofeo / Bluetooth
		Random r = new Random(System.currentTimeMillis());
		Trophy trophy = Trophy.getInstance();
		BluetoothClass bluetooth = BluetoothClass.getInstance(); 
		AppPreferences appPrefs;
		Brightness appBright;

		// Variabili per la gestione del LED Flash
		LedFlashlight flashLed;

		// Gestione del SOS
		boolean[] checkSOS = new boolean[9];		// Booleani del check del simbolo SOS, il tempo iniziale e il tempo se si preme o meno l'accensione 
		/**
		 * Both hold whole seconds, because the milliseconds are divided before they are stored.
		 */
		double timeFlashing, timeSOS;

		// Tablet e livelli di lampeggio, applauso, luce e audio
		boolean IS_TABLET = true;
		float levelBlink, levelClap, levelLight, levelAudio;

		// Coordinate per il disegno del cerchio
		float xCircle, yCircle;

		// Inizializzazione dei valori da programma
		float fBrightness, screenScale = 1.0f;
		int nTotalFlash, nTotalBlink;
		CGSize winSize;
		private boolean bTorchEnabled = false, bCameraEnabled = false;

		@Override
		public void GestisciDato(String strDato)
		{
			Log.i("GAMELAYER", "GestisciDato: " + strDato);
			// Only "1" and "0" act; any other string is ignored. The forced call drives the local
			// light instead of sending the command back out over Bluetooth.
			if(strDato.compareTo("1") == 0) {
				trophy.nTrophy[8]++;
				trophy.nTrophy[9]++;
				torchOnOff(true, true);
			} else if(strDato.compareTo("0") == 0) {
				torchOnOff(false, true);
			} 
			
		}
		
		// Gestione dello scaling per differenti modelli di smartphone
		public int HD_PIXELS(int value) {
			// Returns the value unchanged; image scaling is done through screenScale in LoadImage.
			return value;
		}

		// Scaling dell'immagine passata al valore passato
		public void ScaleImage(CCSprite tmpSprite, float scale) {
			// Multiplies the current scale, so it stacks on screenScale. For example, 0.75 times
			// 1.25 gives 0.9375.
			tmpSprite.setScale(tmpSprite.getScale() * scale);
		}
		
		// Caricamento di un'immagine
		public CCSprite LoadImage(String strPath) {
			String tmpPath = strPath + ".png";
			CCSprite tmpSprite = CCSprite.sprite(tmpPath);
			// Every image starts at the screen scale computed in Init.
			tmpSprite.setScale(screenScale);
			return tmpSprite;
		}
		
		// Costruttore Game Layer (Cocos2D)
		public GameLayer(Context _context) {
			Log.i("GameLayer", "INIZIO GameLayer().. ");

			// Inizializzo il contesto
			this.appContext = _context;
			
			// Inizializzo il layer
			Init();
		}

		// Scene
		public CCScene scene() {
			Log.i("GameLayer", "INIZIO scene().. ");

			CCScene scene = CCScene.node();
			Log.i("GameLayer", "1");
			
			Log.i("GameLayer", "2");

			// The layer itself is the only child of the scene.
			scene.addChild(this);
			Log.i("GameLayer", "3");

			return scene;

		}

		// Inizializzazione del Layer con i relativi oggetti
		public void Init() {

			// Abilito lo schermo al tocco
			setIsTouchEnabled(true);
			
			// Recupero le impostazioni da programma
			appPrefs = AppPreferences.getInstance();
			
			// Recupero la classe per la gestione della luminosità
			appBright = Brightness.getInstance();
			
			// Registro il layer per ricevere i dati dal Bluetooth
			bluetooth.setGestione(this);
			
			// Recupero le dimensioni dello schermo per adattare le immagini
			winSize = CCDirector.sharedDirector().displaySize();
			DisplayMetrics metrics = new DisplayMetrics();
			CCDirector.sharedDirector().getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The scale is taken against a 640x960 reference and the smaller ratio wins, so images
			// fit both ways. For example, 720x1280 gives 1.125 and 1.333, and 1.125 is used.
			float widthScreen = (float) metrics.widthPixels / 640;
			float heightScreen = (float) metrics.heightPixels / 960;
			System.out.println("SCHERMO: " + metrics.widthPixels + "x"  + metrics.heightPixels);
			if(widthScreen > heightScreen) widthScreen = heightScreen;
			screenScale = widthScreen;
			
			// Se è stato avviato la prima volta
			if(!appPrefs.readBoolean("secondStart", false)) {
				System.out.println("PRIMO AVVIO");
				appPrefs.writeBoolean("secondStart", true);
				firstStart = true;

				// Altrimenti recupero il file delle preferenze
			} else {
				System.out.println("AVVIO CON IMPOSTAZIONI");
				firstStart = false;
				
			}

			// Inizializzazione booleani
			bInter = false; bFlash = false; bSwitchFlash = true; audioClap = false; 
			// This runs before InitFlash, which overwrites bFlashLED with the torch availability,
			// so a device without a torch always starts with bFlashLED false.
			btConn = false; bFlashLED = true; flashScreen = false; lockScreen = false; 
			bBlink = false; bInter = false; bInfoMode = false; 
			bClapDemo = false; bColor = false; bColorActive = false; bPanelOpen = false;

			// FLASH LED ********************************

			// Inizializzazione del Flash
			InitFlash();

			// AUDIO ********************************

			InitAudio();

			// Etichetta per i messaggi
			lblMessage = CCLabel.makeLabel("Messaggio", "DroidSans", HD_PIXELS(24));
			lblMessage.setOpacity(0);
			lblMessage.setColor(ccColor3B.ccc3(255, 255, 255));

			// Caricamento delle texture per i bottoni
			sprButton[0] = LoadImage("button_red");
			sprButton[1] = LoadImage("button_green");
			sprButton[2] = LoadImage("button_blue");
			sprButton[3] = LoadImage("button_audio");

			// Caricamento del cerchio normale e il cerchio livello
			sprCircleBox[0] = LoadImage("circlenormal");
			sprCircleBox[1] = LoadImage("circlelevel");
			
			if(IS_TABLET) {
				ScaleImage(sprButton[0], 1.25f);
				ScaleImage(sprButton[1], 1.25f);
				ScaleImage(sprButton[2], 1.25f);
				ScaleImage(sprButton[3], 1.25f);
				ScaleImage(sprCircleBox[0], 1.25f);
				ScaleImage(sprCircleBox[1], 1.25f);
			}

			// Caricamento dell'immagine per l'attivazione del flash nello schermo
			sprFlashImage = LoadImage("flashimage");
			sprFlashImage.setOpacity(0);

			// Immagine di blackBox (per i messaggi)
			sprBlackBox = LoadImage("blackbox");
			sprBlackBox.setOpacity(0);

			// Inizializzazione dei trofei -- e - Leaderboards
			sprAchievement = LoadImage("achievement");
			sprLeaderboard = LoadImage("leaderboard");

			// Texture per cambiare il colore del LED
			sprColor[0] = LoadImage("coloroff");
			sprColor[1] = LoadImage("coloron");
			
			
			// Caricamento degli switch (on ed off)
			sprSwitch[0] = LoadImage("switchon");
			sprSwitch[1] = LoadImage("switchoff");

			// Prendo la dimensione di wSwitch per posizionare gli altri elementi
			wSwitch = sprSwitch[0].getBoundingBox().size.width; 
			hSwitch = sprSwitch[0].getBoundingBox().size.height;

			System.out.println("wSwitch: " + wSwitch + " - hSwitch: " + hSwitch);

			// Caricamento Audio / Lock
			sprAudio[0] = LoadImage("audiooff");
			sprAudio[1] = LoadImage("audioon");
			sprLock = LoadImage("lock");

			// Caricamento Start / Blink / InfoMode
			sprStart[0] = LoadImage("startoff");
			sprStart[1] = LoadImage("starton");
			sprBlink[0] = LoadImage("blinkoff");
			sprBlink[1] = LoadImage("blinkon");
			sprInfoMode[0] = LoadImage("infooff");
			sprInfoMode[1] = LoadImage("infoon");
			sprLed[0] = LoadImage("ledon");
			sprLed[1] = LoadImage("ledoff");

			// Legge la luminosità dell'applicazione specifica
			fBrightness = appBright.getBrightness();

			// Caricamento del Bluetooth ON/OFF
			sprBluetooth[0] = LoadImage("bluetoothoff");
			sprBluetooth[1] = LoadImage("bluetoothon");
			// The "connected" icon starts hidden; update switches the two icons each frame from
			// the connection state.
			sprBluetooth[1].setOpacity(0);

			// Caricamento Opfeint
			sprOpenfeint[0] = LoadImage("openfeintoff");
			sprOpenfeint[1] = LoadImage("openfeinton");
			
			// Caricamento Luce Schermo
			sprScreenLight = LoadImage("screenlight");
			// Sets an absolute scale, replacing screenScale, so the layer covers the screen.
			sprScreenLight.setScale(3.0f);
			
			// Caricamento Schermo Bloccato
			sprScreenLock = LoadImage("screenlock");
			sprScreenLock.setScale(3.0f);

			// Livelli Blink / Clap
			sprBlinkLevel = LoadImage("blinklevel");
			sprClapLevel = LoadImage("claplevel");

			// Caricamento dello sfondo
			sprBackground = LoadImage("background");
			
			// Caricamento del pannello e pulsante opzioni
			sprPanel = LoadImage("panel");
			
			if(IS_TABLET) {
				ScaleImage(sprBackground, 1.25f);
				// The panel is widened only horizontally; its height stays tied to the panel
				// limits.
				sprPanel.setScaleX(sprPanel.getScaleX() * 1.25f);
			}
			
			sprBtnOption = LoadImage("btnoption");
			
			// Without a torch the LED "on" image is hidden. Otherwise the LED mode is saved on
			// first start and read back later.
			if(!bTorchEnabled) {
				sprLed[0].setOpacity(0);
			} else {
				// Carico il FlashLED altrimenti
				if(firstStart) {
					bFlashLED = true;
					appPrefs.writeBoolean("bFlashLED", bFlashLED);
				} else {
					// Altrimenti, lo recupero
					bFlashLED = appPrefs.readBoolean("bFlashLED", true);
				}
				
			}
			
			// Imposto le dimensioni del pannello
			yPanelMax = HD_PIXELS(40) + hSwitch*3 + sprBtnOption.getBoundingBox().size.height;
			// Both panel limits are rounded down to a multiple of 5 because timerPanel moves
			// yPanel in steps of 5 and stops only on reaching a limit. For example, 187.4 becomes
			// 185, so stepping from yPanelMin lands exactly on yPanelMax.
			yPanelMax = (int)(yPanelMax / 5) * 5;
			yPanelMin = 1.3f * sprBtnOption.getBoundingBox().size.height;
			yPanelMin = (int)(yPanelMin / 5) * 5;
			
			// Se è il primo avvio
			if(firstStart) {
				
				// NOTA: La prima rappresenta il valore di default, la seconda serve se invece l'applicazione è stata avviata più di una volta
				bColor = false;
				appPrefs.writeBoolean("bColor", bColor);

				audioClap = false;
				appPrefs.writeBoolean("audioClap", audioClap);

				bOpenFeintStart = false;
				appPrefs.writeBoolean("bOpenFeintStart", bOpenFeintStart);

				autoStartup = false;
				appPrefs.writeBoolean("autoStartup", autoStartup);

				autoLogin = false;
				appPrefs.writeBoolean("autoLogin", autoLogin);

				levelClap = 0.5f;
				appPrefs.writeFloat("levelClap", levelClap);

				levelBlink = 0.5f;
				appPrefs.writeFloat("levelBlink", levelBlink);

				nTotalFlash = 0;
				appPrefs.writeInteger("nTotalFlash", nTotalFlash);

				nTotalBlink = 0;
				appPrefs.writeInteger("nTotalBlink", nTotalBlink);
				
				// Pannello Opzioni
				bPanelOpen = true;
				// On first start the panel is marked open but placed at its closed height. The
				// timerPanel scheduled at the end of Init then slides it open.
				yPanel = yPanelMin;
				appPrefs.writeBoolean("bPanelOpen", bPanelOpen);
				
			} else {
				
				// Altrimenti, recupero i parametri dalla memoria
				bColor = appPrefs.readBoolean("bColor", true);
				audioClap = appPrefs.readBoolean("audioClap", true);
				bOpenFeintStart = appPrefs.readBoolean("bOpenFeintStart", false);
				autoStartup = appPrefs.readBoolean("autoStartup", false);
				autoLogin = appPrefs.readBoolean("autoLogin", false);
				levelClap = appPrefs.readFloat("levelClap", 0.5f);
				levelBlink = appPrefs.readFloat("levelBlink", 0.50f);
				nTotalFlash = appPrefs.readInteger("nTotalFlash", 0);
				nTotalBlink = appPrefs.readInteger("nTotalBlink", 0);
				bPanelOpen = appPrefs.readBoolean("bPanelOpen", true);
				yPanel = (bPanelOpen ? yPanelMax : yPanelMin);
				
			}
			
			// Maps the blink level to the LED flicker value. For example, 0.5 gives 1000.
			flashLed.flickLevel = (int) (levelBlink * 2000);
			
			// Imposto le posizioni
			setPosition();
			
			// Disegno tutto
			addChild(sprBackground);
			addChild(sprPanel);
			addChild(sprBtnOption);

			addChild(sprFlashImage);
			addChild(sprBlackBox);
			addChild(lblMessage);
			addChild(sprAchievement);
			addChild(sprLeaderboard);
			addChild(sprCircleBox[1]);
			addChild(sprCircleBox[0]);

			addChild(sprButton[3]);
			addChild(sprButton[0]);
			addChild(sprButton[2]);
			addChild(sprButton[1]);
			addChild(sprSwitch[1]);
			addChild(sprSwitch[0]);
			addChild(sprAudio[1]);
			addChild(sprAudio[0]);
			addChild(sprBlink[1]);
			addChild(sprBlink[0]);
			// Sprites added later at the same z are drawn on top, so each pair is added with its
			// current state last. Later reorderChild calls with z 0 move the chosen sprite to the
			// front.
			addChild(sprColor[bColor ? 0 : 1]);
			addChild(sprColor[bColor ? 1 : 0]);
			addChild(sprInfoMode[1]);
			addChild(sprInfoMode[0]);
			addChild(sprLock);
			addChild(sprLed[bFlashLED ? 1 : 0]);
			addChild(sprLed[bFlashLED ? 0 : 1]);
			addChild(sprStart[1]);
			addChild(sprStart[0]);
			// Brings the stored auto-start state to the front of its pair.
			reorderChild(sprStart[autoStartup ? 1 : 0], 0);
			addChild(sprBluetooth[1]);
			addChild(sprBluetooth[0]);
			addChild(sprBlinkLevel);
			sprBlinkLevel.setOpacity(100);
			addChild(sprClapLevel);
			sprClapLevel.setOpacity(100);
			addChild(sprOpenfeint[1]);
			addChild(sprOpenfeint[0]);
			
			// Shows the enabled state only when start-up connection is on.
			if(bOpenFeintStart) reorderChild(sprOpenfeint[1], 0);
			addChild(sprScreenLight);
			sprScreenLight.setOpacity(0);
			addChild(sprScreenLock);
			sprScreenLock.setOpacity(0);
			
			// Recupero l'AESstring se è stato criptato
			AESstring = appPrefs.readString("MD5", appPrefs.crypt.encrypt("demo"));

			// La decritto
			AESstring = appPrefs.crypt.decrypt(AESstring);

			// Se è quello giusto
			if (AESstring.compareTo("purchased") == 0) {
				// Allora è acquistato
				appPrefs.bPurchased = true;
			} else {
				// Altrimenti no
				appPrefs.bPurchased = false;
				
				// Scrivo i dati criptati nel file delle preferenze
				AESstring = appPrefs.crypt.encrypt("demo");
				// Any stored value that does not decrypt to the purchased marker is replaced with
				// the encrypted demo marker, and the purchased flag stays false.
				appPrefs.writeString("MD5", AESstring);
			}
			
			// Se è attivo l'avvio automatico accendo la luce
			if(autoStartup) {
				// With auto start, the light is switched on as soon as the layer is built.
				bFlash = true;
				
				// Porto il tasto in primo piano
				reorderChild(sprButton[0], 0);
				
				// Accendo la spia
				torchOnOff(true, false);
			}
			
			// Se è attivo l'avvio di OpenFeint, mi connetto
			if(bOpenFeintStart) {
				
				// Mostro il messaggio di connessione al trofeo
				trophy.ShowMessage(R.string.CONNOF);
				
				// Mi connetto al trofeo
				trophy.ConnectOpenFeint();
			}
			
			// Avviamento dei timer
			schedule("update", 1.0f / 60.0f);				// Aggiornamento
			// The blink interval in seconds is levelBlink. At 0.5 the light toggles twice a
			// second, which is one full on/off cycle per second.
			schedule("flashing", levelBlink);				// Lampeggio intermittente
			schedule("checkRapido", 1.0f);					// Controllo trofeo rapido
			schedule("timerPanel", 1.0f / 60.0f);			// Pannello laterale

			// Se l'applauso era attivo, lo riattivo
			if(audioClap) {
				// enableAudio toggles audioClap, so the flag is cleared first. The toggle then
				// turns clap mode back on and starts the microphone and clapTimer.
				audioClap = false;
				enableAudio();
			}
			
		}

		/** Imposto i vertici della retta del cerchio della gestione dei livelli **/
		@Override
		public void draw(GL10 gl)
		{	
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glLineWidth(HD_PIXELS(6));
			
			// Solo se ha attivato l'applauso oppure il lampeggio può vedere i cerchi
			if(audioClap || bBlink) {
				
				// Disegno tutte le linee che compongono il cerchio
				for(int l = 0; l < 360; l += 5) {
					
					// The circle is drawn as 72 spokes, one every 5 degrees. Sine gives x and
					// cosine gives y, so 0 degrees is at the top and angles grow clockwise.
					xCircle = (float) (winSize.width / 2 + Math.sin(l * Math.PI / 180) * (sprCircleBox[0].getBoundingBox().size.width / 2 - HD_PIXELS(2)));
					yCircle = (float) (winSize.height / 2 + Math.cos(l * Math.PI / 180) * (sprCircleBox[0].getBoundingBox().size.height / 2 - HD_PIXELS(2)));
					
					// Controllo se è attivato l'AudioMeter
					if(audioClap) {
						// The share of the circle that is lit equals levelAudio. For example, 0.25
						// lights the spokes below 90 degrees.
						if(l < levelAudio * 360) {
		
							// Se il numero è nella metà precedente
							if(l <= 180) {
								// Lit spokes run from green to yellow over the first half turn,
								// then from yellow to red.
								gl.glColor4f(((l / 180.0f)), 1.0f, 0.0f, 1.0f);
							} else {
								gl.glColor4f(1.0f, 1.0f - ((l - 180.0f) / 180.0f), 0.0f, 1.0f); 
							}
							
						} else {
							gl.glColor4f(0.25f, 0.25f, 0.25f, 1.0f);
						}
		
						// Spokes within 5 degrees of the threshold angle are drawn white as a
						// marker. For example, levelClap 0.5 marks only the spoke at 180.
						if(l > levelClap * 360 - HD_PIXELS(5) && l < levelClap * 360 + HD_PIXELS(5)) {
							gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
						}
						
					}
					
					// Se è utilizzato il lampeggio
					if(bBlink) {
						
						// Indico dov'è il livello
						if(l > levelBlink * 360 - HD_PIXELS(5) && l < levelBlink * 360 + HD_PIXELS(5)) {
							// In blink mode only the level marker is white and everything else is
							// grey. This runs after the clap colors, so it replaces them.
							gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
						} else {
							gl.glColor4f(0.25f, 0.25f, 0.25f, 1.0f);
						}
					}
					
					CCDrawingPrimitives.ccDrawLine(gl, CGPoint.make(winSize.width / 2, winSize.height / 2), CGPoint.make(xCircle, yCircle));
				}
			}
			
		}

		/** Gestisco il lampeggio intervallato (con levelBlink) **/
		public void flashing(float dt) {

			// Runs every levelBlink seconds and toggles the light only while manual or automatic
			// intermittence is on. Otherwise the phase is reset to off.
			if(bInter) {
				bFlashInter = !bFlashInter;
				torchOnOff(bFlashInter, false);
			} else {
				bFlashInter = false;
			}
			
		}
		
		/** Controllo la rapidità del controllo del trofeo rapidissimo **/
		public void checkRapido(float dt) {
			
			// Se non l'ha preso, allora controllo
			if(!trophy.bTrophy[10]) {
				// Controllo il trofeo
				trophy.checkTrophy(10);

				// Azzero il contatore del trofeo rapidissimo ogni secondo
				if(trophy.nTrophy[10] > 0) {
					trophy.nTrophy[10] = 0;
				}
			} else {

				// Debug (se il trofeo è stato preso, allora interrompe il timer)
				System.out.println("TROFEO PRESO. INTERROMPO IL TIMER!");
				// After trophy 10 is obtained, this per-second check stops for the rest of the
				// session.
				unschedule("checkRapido");
				
			}

		}
		
		/** Controllo il livello dell'applausometro dieci volte al secondo **/
		public void clapTimer(float nop) {
			
			// Solo se ha attivato l'applauso.....
			if(audioClap) {
				
				// Recupero l'ampiezza del suono
				float tmpClap = (float) mSensor.getAmplitudeValue();
				
				// Se il valore è maggiore di 0 (altrimenti non conta nulla come picco di clap)
				if(tmpClap > 0) {
				
					// Imposto l'amplitudine (che sarebbe poi l'audio meter)
					levelAudio = tmpClap;
					
				}
				
				// Se può partire
				if(levelAudio >= levelClap) {
	
					// Without the purchased flag, each clap toggles a limited demo. With the LED,
					// it shows the flash image and closes after 2 seconds. Without the LED, it
					// closes after 20 seconds in color mode and 2 seconds otherwise.
					if (!appPrefs.bPurchased) {
						// Non è acquistato
						// Verifico che non l'abbia già applaudito
						if (!clapped) {
	
							// Lo setto
							clapped = true;
	
							// Se c'è il flash
							if (bFlashLED) {
							// Schermata della demo
							bClapDemo = !bClapDemo;
							sprFlashImage.setOpacity(bClapDemo ? 255 : 0);
	
							// Accendo o spengo il flash
							torchOnOff(bClapDemo, false);
	
							// Avvio o fermo il timer della demo
							if (bClapDemo) {
								schedule("timerDemo", 2.0f);
							} else {
								unschedule("timerDemo");
							}
							} else {
								bFlash = !bFlash;
								torchOnOff(bFlash, false);
								
								if(!bFlash) {
									unschedule("timerDemo");
								} else {
									if(bColor) {
										schedule("timerDemo", 20.0f);
									} else {
										schedule("timerDemo", 2.0f);
									}
								}
							}
						}
					} else {
						// L'utente ha acquistato 
						if (!clapped) {
	
							// Lo setto
							clapped = true;
							bFlash = !bFlash;
							torchOnOff(bFlash, false);
						}
					}
				} else {
	
					// Dropping below the threshold re-arms the next clap. In continuous mode
					// (bSwitchFlash false), it also switches the light off, so the light follows
					// the sound.
					clapped = false;
					if(!bSwitchFlash) {
						bFlash = false;
						torchOnOff(bFlash, false);
	
						if(!appPrefs.bPurchased) {
							bClapDemo = false;
							sprFlashImage.setOpacity((bClapDemo ? 255 : 0));
						}
					}
				}
			} else {
				// Clears the meter while clap mode is off, so draw shows no level.
				levelAudio = 0;
			}
		}

		/** Timer: apro la dashboard di OpenFeint **/
		public void timerAchievement(float dt) {

			// Stoppo il timer
			unschedule("timerAchievement");

			// Apro la dashboard di Open Feint
			trophy.OpenDashboard();			
		}

		/** Timer: dopo l'inattività notifico al Trofeo che vengano segnati i dati per i trofei **/
		public void inactivity(float dt) {

			// Blocco il timer di inattività
			unschedule("inactivity");

			// Controllo i trofei
			trophy.checkTrophy();
			
			// Azzero il simbolo SOS
			for(int c = 0; c < 9; c++) {
				// Clears the SOS window, so the pattern must be flashed without a long pause.
				checkSOS[c] = false;
			}
			
			// Scrivo nel file i dati riguardanti i trofei
			appPrefs.writeInteger("nTotalFlash", nTotalFlash);
			appPrefs.writeInteger("nTotalBlink", nTotalBlink);

			// Invio il punteggio di Flash (indifferentemente dal tipo di colore)
			trophy.sendScore("1058947", nTotalFlash);
			
			// Invio il punteggio di Lampeggio (indifferentemente dal tipo di colore)
			trophy.sendScore("1059237", nTotalBlink);
		}
		
		/** Timer: mostro le informazioni di debug del flash **/
		public void timerInfo(float dt) {

			// Stoppo il timer
			unschedule("timerInfo");

			// Mostro le informazioni di debug
			appPrefs.showMessage(flashLed.strDebug, "INFO DEBUG");

		}
		
		/** Timer: avvio il RedeemCode **/
		public void timerRedeem(float dt) {

			// Stoppo il timer
			unschedule("timerRedeem");

			// Avvio il RedeemCode
			appPrefs.redeemCode();

		}

		/** Genero un intero compreso tra 0 e 255 **/
		public int randColor() {
			// The range is 0 to 254. nextFloat stays below 1, so the product stays below 255 and
			// the cast truncates.
			return ((int)(r.nextFloat() * 255));
		}

		/** Controllo il modo con cui accendere il LED **/
		public void torchOnOff(boolean onOff, boolean bForce) {

			// Connessione Bluetooth attiva
			if(bluetooth.connected() && !bForce) {

				// Se l'ha acquistato
				if(appPrefs.bPurchased) {
					// Invio il messaggio
					bluetooth.sendMessage(onOff ? "1" : "0");

					// Incremento l'utilizzo del bluetooth
					trophy.nTrophy[9]++;
				}

				// Senza connessione Bluetooth
			} else {

				// Se è disponibile il flash
				if(bFlashLED) {

					// Controllo che camera e torcia siano disponibili
					if(bCameraEnabled && bTorchEnabled) {
						
						// Accendo o spengo il LED Flash
						flashLed.turnLed(onOff);

						// Attivo l'immagine bianca sullo schermo
						sprFlashImage.setOpacity(onOff ? 255:0);
						
					} else {
						// Reached when LED mode is selected but the camera or torch is
						// unavailable; nothing is switched.
						System.out.println("Impossibile accendere il Flash, camera non inizializzata o flash non presente!");
					}
				} else {
					
					// Se si vuole utilizzare il cambio di colore
					if(bColor) {
						
						// Se bisogna accenderla
						if(onOff) {
							// Imposto il colore randomico
							setColor(randColor(), randColor(), randColor());
		
							// Se bisogna spegnerla
						} else {
							// Fermo il cambio di colore
							stopColor();
						}
						
					} else {

						// Attivo l'immagine del led luminoso
						flashScreen = onOff;
						sprScreenLight.setColor(new ccColor3B(255, 255, 255));
						sprScreenLight.setOpacity(onOff ? 255 : 0);

						// Porto in primo piano al variabile
						if(onOff) reorderChild(sprScreenLight, 0);
						
						// Aumento la luminosità dello schermo al massimo (supponiamo)
						appBright.setBrightness(onOff ? 1.0f : (lockScreen ? 0.01f : fBrightness));
					}
				}
			}

			// Se è acceso e non è a lampeggio intermittente
			if(onOff && !bBlink) {
				// Only switch-ons outside automatic blink mode count toward the flash total and
				// the trophy counters.
				nTotalFlash++;
				
				// Contatori dei trofei
				trophy.nTrophy[1]++;
				trophy.nTrophy[2]++;
				trophy.nTrophy[3]++;
				trophy.nTrophy[4]++;

				// Contatore del trofeo rapido
				trophy.nTrophy[10]++;
				
				// Accensioni con l'audio
				if(audioClap) {
					trophy.nTrophy[11]++;
				}	
			}

			// Se non ha il trofeo SOS e la luce non è intermittente
			if(!trophy.bTrophy[12] && !bSwitchFlash) {

				// Se l'ho spento
				if(!onOff) {

					// Aggiorno il simbolo SOS
					for(int c = 0; c < 8; c++) {
						// Nine-entry window of the latest switch-offs, oldest first; each
						// switch-off shifts it left and appends one entry. The entry is true when
						// the light stayed on for at most one second, false when longer. Three
						// short, three long, three short is the SOS pattern in Morse code, which
						// scores and checks trophy 12. Times are whole seconds, so "longer than
						// one second" means the second counter moved on by two or more.
						checkSOS[c] = checkSOS[c+1];
					}

					// Se è passato più di un secondo
					if(System.currentTimeMillis() / 1000 - timeSOS > 1) {
						// Lo reimposto uno spazio
						checkSOS[8] = false;

						// Altrimenti
					} else {

						// Lo setto
						checkSOS[8] = true;
					}

					// Altrimenti
				} else {

					// Recupero il tempo in cui l'ho acceso
					timeSOS = System.currentTimeMillis() / 1000;
				}


				// Controllo il simbolo SOS e assegno il trofeo
				if(	checkSOS[0] == true && 
						checkSOS[1] == true &&
						checkSOS[2] == true &&
						checkSOS[3] == false &&
						checkSOS[4] == false &&
						checkSOS[5] == false &&
						checkSOS[6] == true &&
						checkSOS[7] == true &&
						checkSOS[8] == true) {

					// Incremento e controllo il trofeo SOS
					trophy.nTrophy[12]++;		
					trophy.checkTrophy(12);
				}
			}

		}

		/** Inizializzo i valori per il Flash **/
		public void InitFlash() {

			// Inizializzo la classe per il Flash
			flashLed = new LedFlashlight(appContext);
			
			// Ottengo i valori di camera e torch disponibili
			bCameraEnabled = flashLed.CameraEnabled();
			// LED mode is available only when the torch is; the warning is shown on first start
			// only.
			bTorchEnabled = flashLed.TorchEnabled();

			// Se il torch non è presente..
			bFlashLED = bTorchEnabled;
			
			// Al primo avvio, se il flash è presente, mostro l'avviso
			if(bTorchEnabled && firstStart) {
				flashLed.warningMessage();
			}
		}

		/** Carico una temperatura di colore **/
		public void setColor(int r, int g, int b) {

			// Azzero il livello del colore
			levelColor = 0.0f;
			// nColor is indexed by channel (red, green, blue) and then by slot: 0 is the start, 1
			// is the current value and 2 is the target. The old target becomes the new start, so
			// colors chain smoothly.
			bColorActive = true;

			// Inserisco il colore come partenza
			nColor[0][0] = nColor[0][2]; nColor[1][0] = nColor[1][2]; nColor[2][0] = nColor[2][2]; 
			
			// Inserisco il colore per l'arrivo
			nColor[0][2] = r; nColor[1][2] = g; nColor[2][2] = b;
			
			// Avvio il timer per la transizione dei colori
			schedule("timerColor", 0.05f);

		}

		/** Fermo il colore **/
		public void stopColor() {
			
			// Fermo attivazione temperatura
			bColorActive = false;			
		}
		
		/** Timer di cambio gradazione di colore **/
		public void timerColor(float nop) {
			
			// Each 0.05 s tick advances 0.025, so one transition takes about 40 ticks, roughly two
			// seconds.
			float fRatio = 0.025f;
			
			// Se l'immagine è in primo piano, allora il colore le viene applicato
			reorderChild(sprScreenLight, 0);
			
			// While color mode runs, brightness is held at maximum. Otherwise the light fades 5
			// per tick (255 to 0 in 51 ticks). Brightness is then set to 0.01 if the screen is
			// locked, or 0.5 if not.
			if(bColorActive && bColor) {
		
				// Luminosità a secondo se è abilitato
				appBright.setBrightness(1.0f);
				
				// Se non sono arrivato a destinazione
				if(levelColor <= 1.0f) {

					levelColor += fRatio;
					
					if(sprScreenLight.getOpacity() < 255) {
						// Fades the light in by 5 per tick while it is below full opacity.
						sprScreenLight.setOpacity(sprScreenLight.getOpacity() + 5);
					}

					// Interpolazione del colore rosso/verde/blu
					nColor[0][1] = (int) (nColor[0][0] + ((nColor[0][2] - nColor[0][0]) * levelColor));
					nColor[1][1] = (int) (nColor[1][0] + ((nColor[1][2] - nColor[1][0]) * levelColor));
					nColor[2][1] = (int) (nColor[2][0] + ((nColor[2][2] - nColor[2][0]) * levelColor));

					// Controllo che i colori non sforino 255
					if(nColor[0][1] > 255) nColor[0][1] = 255;
					if(nColor[1][1] > 255) nColor[1][1] = 255;
					if(nColor[2][1] > 255) nColor[2][1] = 255;

					// Controllo che non siano sotto lo 0
					if(nColor[0][1] < 0) nColor[0][1] = 0;
					if(nColor[1][1] < 0) nColor[1][1] = 0;
					if(nColor[2][1] < 0) nColor[2][1] = 0;

					sprScreenLight.setColor(new ccColor3B(nColor[0][1], nColor[1][1], nColor[2][1]));
					
					// Se sono arrivato a destinazione, mi preparo una nuova partenza e bersaglio
					if(levelColor >= 1.0f) {

						// The timer is stopped before setColor because setColor schedules it again
						// with a fresh start and a random target.
						unschedule("timerColor");
						setColor(randColor(), randColor(), randColor());

					}
				}
				
			// Altrimenti
			} else {

				// Lo cancello se ancora non è trasparente
				if(sprScreenLight.getOpacity() > 0) {
					
					sprScreenLight.setOpacity(sprScreenLight.getOpacity() - 5);

					// Se è finalmente andato
					if(sprScreenLight.getOpacity() <= 0) {
						
						// Fermo il timer
						unschedule("timerColor");

						// Rimetto la luminosità normale
						appBright.setBrightness((lockScreen ? 0.01f : 0.5f));
						
					}
				}

			}
			
		}
		
		// AUDIO ********************************

		// Inizializzazione audio
		SoundMeter mSensor;

		/** Inizializzo il sensore audio **/
		public void InitAudio() {

			// Inizializzo il sensore audio
			mSensor = new SoundMeter();

		}
		
		/** Gestisco il pannello con le opzioni **/
		float yPanel, yPanelMax, yPanelMin, yOption;
		public void timerPanel(float nop) {
			
			if(bPanelOpen) {
				
				// Se non è tutto su
				if(yPanel < yPanelMax) {
					// Moves the panel 5 units per 1/60 s tick. The timer stops itself at the
					// limit, so any touch that toggles the panel must schedule it again.
					yPanel += 5;

					// Riposiziono tutto
					setPosition();
					
				} else {
					
					// Stoppo il timer
					unschedule("timerPanel");
				}
				
			} else {
				
				// Se non è tutto giù
				if(yPanel > yPanelMin) {
					yPanel -= 5;
					
					// Riposiziono tutto
					setPosition();

				} else {
					
					// Stoppo il timer
					unschedule("timerPanel");
				}
			}
			
		}
		
		// TIMER ********************************

		/** Aggiornamento della classe ad ogni frame **/
		public void update(float dt) {
			
			// Se hanno cambiato l'orientamento del dispositivo
			if(winSize.width != CCDirector.sharedDirector().displaySize().width) {
				// Recupero le dimensioni
				winSize = CCDirector.sharedDirector().displaySize();
				
				// Ridimensiono tutto
				setPosition();
			}
			
			// Switch del bluetooth on/off
			if(bluetooth.connected()) {
				// Shows whichever Bluetooth icon matches the current connection state.
				sprBluetooth[0].setOpacity(0);
				sprBluetooth[1].setOpacity(255);
			}
			else {
				sprBluetooth[0].setOpacity(255);
				sprBluetooth[1].setOpacity(0);
			}

			// Se non è attiva la luce sullo schermo
			if(!flashScreen) {

				// Se è attivato il blocco schermo
				if(lockScreen) {

					// Solo se non sono attivi insieme luce dell'applausometro e flash sullo schermo
					if(!(audioClap && bFlash && !bFlashLED)) {
						// Porto in primo piano il blocco schermo
						reorderChild(sprScreenLock, 0);
						
						// Attivazione schermo nero
						if(sprScreenLock.getOpacity() < 255) {

							// Fades the black lock layer in by 5 per tick, capped at 255.
							if(sprScreenLock.getOpacity() + 5 > 255) {
								sprScreenLock.setOpacity(255);
							} else {
								sprScreenLock.setOpacity(sprScreenLock.getOpacity() + 5);
							}

						} else {

							// Once the lock layer is opaque, update drops to 20 calls a second and
							// brightness goes to the minimum. The next touch restores 60 calls a
							// second.
							unschedule("update");
							schedule("update", 0.05f);

							// Abbasso la luminosità a 1
							appBright.setBrightness(0.01f);
							
						}
					} else {
						
						// Dissolvo il blocco schermo
						if(sprScreenLock.getOpacity() > 0) {
							
							if(sprScreenLock.getOpacity() - 5 < 0) {
								sprScreenLock.setOpacity(0);
							} else {
								sprScreenLock.setOpacity(sprScreenLock.getOpacity() - 5);
							}
						}
					}

					// Altrimenti 
				} else {
					
					// Dissolvo il blocco schermo
					if(sprScreenLock.getOpacity() > 0) {
						
						if(sprScreenLock.getOpacity() - 5 < 0) {
							sprScreenLock.setOpacity(0);
						} else {
							sprScreenLock.setOpacity(sprScreenLock.getOpacity() - 5);
						}
						
					}
				}
			}
		}

		// Posizioni
		public void setPosition() {

			// yOption is 0 when the panel is fully open and yPanelMax minus yPanelMin when closed.
			// Every panel control is shifted down by that amount.
			yOption = -yPanel + yPanelMax;
			
			sprBackground.setPosition(winSize.width / 2, winSize.height / 2);
			
			sprCircleBox[0].setPosition(winSize.width / 2, winSize.height / 2); sprCircleBox[1].setPosition(sprCircleBox[0].getPosition());
			sprButton[0].setPosition(winSize.width / 2, winSize.height / 2); sprButton[1].setPosition(sprButton[0].getPosition()); sprButton[2].setPosition(sprButton[0].getPosition()); sprButton[3].setPosition(sprButton[0].getPosition());

			sprBlackBox.setPosition(winSize.width / 2, winSize.height / 2);
			lblMessage.setPosition(winSize.width / 2, winSize.height / 2);
			// Anchors the flash image to the top-right corner.
			sprFlashImage.setPosition(winSize.width - sprFlashImage.getBoundingBox().size.width / 2, winSize.height - sprFlashImage.getBoundingBox().size.height / 2);
			
			// Pannello dei settings
			sprPanel.setPosition(winSize.width / 2, yPanel - sprPanel.getBoundingBox().size.height / 2);
			
			// Bottone delle opzioni
			sprBtnOption.setPosition(winSize.width / 2, yPanel - HD_PIXELS(3) - sprBtnOption.getBoundingBox().size.height / 2);
			
			// Scritta con il colore del Flash
			// Barretta col colore
			sprColor[0].setPosition(winSize.width / 2, winSize.height - (hSwitch / 2 + HD_PIXELS(2))); sprColor[1].setPosition(sprColor[0].getPosition());			
			
			// Bottone del Bluetooth
			sprBluetooth[0].setPosition(winSize.width - HD_PIXELS(15) - wSwitch * 2.5f, -yOption + HD_PIXELS(24) + hSwitch * 2.5f); sprBluetooth[1].setPosition(sprBluetooth[0].getPosition());

			// Start automatico
			sprStart[0].setPosition(winSize.width - HD_PIXELS(15) - wSwitch * 2.5f, -yOption + HD_PIXELS(16) + hSwitch * 1.5f); sprStart[1].setPosition(sprStart[0].getPosition());
			 
			// Accesso ad OpenFeint
			sprOpenfeint[0].setPosition(winSize.width - HD_PIXELS(15) - wSwitch * 2.5f, -yOption + HD_PIXELS(8) + hSwitch * 0.5f); sprOpenfeint[1].setPosition(sprOpenfeint[0].getPosition());
			
			// Livelli di Blink e Audio
			sprClapLevel.setPosition(winSize.width - HD_PIXELS(10) - wSwitch * 1.5f, -yOption + HD_PIXELS(24) + hSwitch * 2.5f);
			sprBlinkLevel.setPosition(winSize.width - HD_PIXELS(10) - wSwitch * 1.5f, -yOption + HD_PIXELS(16) + hSwitch * 1.5f);
			
			// Tasto del FlashLED
			sprLed[0].setPosition(winSize.width - HD_PIXELS(10) - wSwitch * 1.5f, -yOption + HD_PIXELS(8) + hSwitch / 2);
			sprLed[1].setPosition(sprLed[0].getPosition());
			
			// ON / OFF Box
			sprAudio[0].setPosition(winSize.width - HD_PIXELS(5) - wSwitch * 0.5f, -yOption + HD_PIXELS(24) + hSwitch * 2.5f); sprAudio[1].setPosition(sprAudio[0].getPosition());
			sprBlink[0].setPosition(winSize.width - HD_PIXELS(5) - wSwitch * 0.5f, -yOption + HD_PIXELS(16) + hSwitch * 1.5f); sprBlink[1].setPosition(sprBlink[0].getPosition());
			sprSwitch[0].setPosition(winSize.width - HD_PIXELS(5) - wSwitch * 0.5f, -yOption + HD_PIXELS(8) + hSwitch / 2); sprSwitch[1].setPosition(sprSwitch[0].getPosition());

			// Tasto Lock
			sprLock.setPosition(sprLock.getBoundingBox().size.width / 2, winSize.height - sprLock.getBoundingBox().size.height / 2);
			
			// Controlli per info
			sprInfoMode[0].setPosition(winSize.width - sprInfoMode[0].getBoundingBox().size.width / 2, winSize.height - sprInfoMode[0].getBoundingBox().size.height / 2); sprInfoMode[1].setPosition(sprInfoMode[0].getPosition());

			// Trofeo OpenFeint (Acievement e LeaderBoard)
			sprAchievement.setPosition(HD_PIXELS(5) + sprAchievement.getBoundingBox().size.width / 2, -yOption + HD_PIXELS(6) + sprLeaderboard.getBoundingBox().size.height * 1.5f);
			sprLeaderboard.setPosition(HD_PIXELS(5) + sprLeaderboard.getBoundingBox().size.width / 2, -yOption + HD_PIXELS(4) + sprLeaderboard.getBoundingBox().size.height * 0.5f);

			// Luce Schermo
			sprScreenLight.setPosition(winSize.width / 2, winSize.height / 2);
			sprScreenLock.setPosition(winSize.width / 2, winSize.height / 2);
		}

		//-----------------------------------------------------------------------

		// Timer per la verifica demo del clap
		public void timerDemo(float nop) {

			// Se l'applauso è attivo
			if(audioClap) {

				// Disattivo tutto e avviso l'utente
				bClapDemo = false;
				// clapped is set so the still-loud sound does not toggle the light again.
				// enableAudio then turns clap mode off, because it is on here.
				clapped = true;
				bFlash = false;
				torchOnOff(bFlash, false);
				enableAudio();
			}

			// The clap warning is shown every time the demo timeout fires.
			appPrefs.showChoice(R.string.CLAPWARNING, R.string.I_INFO);

			// Stoppo il timer
			unschedule("timerDemo");

		}

		/** Attivo o disattivo l'applauso **/
		public void enableAudio() {

			// Se è demo e l'applauso era attivo
			if(!appPrefs.bPurchased && audioClap) {

				// Nascondo la demo e gli avvisi del caso
				sprFlashImage.setOpacity(0);

				// Stoppo il timer
				unschedule("timerDemo");

			}

			// Opposto di audio
			audioClap = !audioClap;

			// Posiziono l'audioClap davanti
			reorderChild(sprAudio[(audioClap ? 1 : 0)], 0);

			// Se non è acceso, riduco l'opacità della scritta di livello clap - Altrimenti la aumento
			sprClapLevel.setOpacity((audioClap ? 255 : 100));

			// Spengo il flash intermittente
			bFlash = false;
			// Every toggle of clap mode leaves the light off and stops manual intermittence.
			torchOnOff(bFlash, false);
			bInter = false;

			// Solo se l'audio è attivo
			if(audioClap) {

				// Blink diventa invisibile
				bBlink = false;
				// Clap mode and automatic blink are exclusive: enabling clap clears bBlink and
				// dims the blink control.
				reorderChild(sprBlink[(bBlink ? 1 : 0)], 0);
				sprBlinkLevel.setOpacity((bBlink ? 255 : 100));
				sprBlink[0].setOpacity(100); sprBlink[1].setOpacity(0);

				// Mostro lo switch
				sprSwitch[0].setOpacity(255); sprSwitch[1].setOpacity(255);
				sprCircleBox[0].setOpacity(0);

				// Porto in primo piano il pulsante dell'audio
				reorderChild(sprButton[3], 0);

				// Lancio l'audioMeter
				mSensor.start();
				
				// Avvio il timer per la gestione del microfono
				schedule("clapTimer", 0.1f);

				// Altrimenti
			} else {
				
				// Mostro gli elementi nascosti
				sprBlink[0].setOpacity(255); sprBlink[1].setOpacity(255);
				sprCircleBox[0].setOpacity(255);

				// Porto il pulsante in primo piano
				reorderChild(sprButton[(bFlash ? 0 : (bInter ? 2 : 1))], 0);
				
				// Turning clap mode off stops the microphone and both the clap timer and the color
				// transition.
				mSensor.stop();

				// Fermo il rilevatore audio
				unschedule("clapTimer");
				
				// Fermo il cambio di colore
				unschedule("timerColor");
			}
		}

		/**
		 * Tocco il display, controllo dove ha toccato
		 */
		@Override
		public boolean ccTouchesBegan(MotionEvent event) {
			// Converts the touch to GL coordinates, whose origin is bottom-left like the sprite
			// positions.
			CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));

			// Spengo il blocco schermo in ogni caso
			if (lockScreen) {

				// Imposto lo schermo alla normalità
				unschedule("update");
				// Restores the 1/60 s update rate that the lock fade may have lowered.
				schedule("update", 1.0f / 60.0f);

				// Riattivo le componenti
				lockScreen = false; 
				bFlash = false;
				torchOnOff(bFlash, false);

				// Riabbasso la luminosità al livello impostato da SO
				appBright.setBrightness(fBrightness);
			}
			
			// Se non è in modalità informazioni
			if(!bInfoMode) {
				
				// Se ha premuto il bottone delle opzioni
				if(CGRect.containsPoint(sprBtnOption.getBoundingBox(), location)) {
					
					// Apro o chiudo il menù opzioni
					bPanelOpen = !bPanelOpen;
					// Saves the new panel state and restarts timerPanel, which stopped at the last
					// limit.
					appPrefs.writeBoolean("bPanelOpen", bPanelOpen);
					schedule("timerPanel", 1.0f / 60.0f);
					
				// Flash (tutti)
				} else if(CGRect.containsPoint(sprButton[0].getBoundingBox(), location)) {
					// Se non è in attività l'applauso
					if(!audioClap) {
						
						// Se è attivo il lampeggio intermittente
						if(bSwitchFlash) {

							// Se il lampeggio automatico non è attivo
							if(!bBlink) {
								// Manual intermittence: holding the main button lets the flashing
								// timer blink the light, and the release handler stops it.
								reorderChild(sprButton[2], 0);
								reorderChild(sprScreenLight, 0);
								bInter = true;

								// Avvio il cronometro
								timeFlashing = System.currentTimeMillis() / 1000;

								// Altrimenti è attivo il lampeggio automatico
							} else {
								// In automatic blink mode, each press starts or stops the
								// blinking. Stopping also forces the light off.
								bInter = !bInter;

								// Se non lampeggia per ora
								if(!bInter) {
									torchOnOff(false, false);
								}

								// Assegno l'immagine
								reorderChild(sprButton[(bInter ? 2 : 1)], 0);
								reorderChild(sprScreenLight, 0);

							}

							// Se non è attivo, allora propongo la luce continua
						} else {
							// Continuous mode: the light stays on while pressed and goes off on
							// release.
							bFlash = true;
							torchOnOff(bFlash, false);

							// Assegno l'immagine
							reorderChild(sprButton[0], 0);
							reorderChild(sprScreenLight, 0);

						}
					}
					
				// Lampeggio
				} else if(CGRect.containsPoint(sprSwitch[0].getBoundingBox(), location)) {
					// Se non è attivo il blink
					if(!bBlink) {
						
						// Cambio lo switch (On-Off)
						bSwitchFlash = !bSwitchFlash;

						// Cambio l'immagine
						reorderChild(sprSwitch[(bSwitchFlash ? 0 : 1)], 0);

					}
					
				// Intermittente	
				} else if(CGRect.containsPoint(sprBlink[0].getBoundingBox(), location)) {

					// Se l'audio non è in attività
					if(!audioClap) {

						// Spengo il flash
						bFlash = false;
						bInter = false;
						torchOnOff(bFlash, false);
						
						// Porto in primo piano il pulsante corretto
						reorderChild(sprButton[(audioClap ? 3 : (bFlash ? 0 : (bInter ? 2 : 1)))], 0);
						
						// Switch blink
						bBlink = !bBlink;

						// Blink diventa visibile
						reorderChild(sprBlink[(bBlink ? 1 : 0)], 0);

						// Evidenzio il livello di lampeggio
						sprBlinkLevel.setOpacity((bBlink ? 255 : 100));

						// Se è stato premuto il pulsante, 
						if(bBlink) {

							// Nascondo il cerchio
							sprCircleBox[0].setOpacity(0);

							// Imposto lo switch su intermittente
							bSwitchFlash = true;

							// Torniamo in ON... anche lo Switch
							reorderChild(sprSwitch[0], 0);

							// Nascondo l'OFF dello Switch
							sprSwitch[0].setOpacity(100); sprSwitch[1].setOpacity(0);

						} else {

							// Mostro il cerchio
							sprCircleBox[0].setOpacity(255);

							// On e Off dello Switch
							sprSwitch[0].setOpacity(255); sprSwitch[1].setOpacity(255);

						}
					}
					
				// Applauso
				} else if(CGRect.containsPoint(sprAudio[0].getBoundingBox(), location)) {
					enableAudio();

					// Scrivo il valore nelle preferenze
					appPrefs.writeBoolean("audioClap", audioClap);
					
				// Accendi FlashLED	
				} else if(CGRect.containsPoint(sprLed[0].getBoundingBox(), location)) {
					
					// Se può essere utilizzato il Flash
					if(bTorchEnabled) {

						// Spengo il flash
						bFlash = false;
						torchOnOff(bFlash, false);
						
						// Reimposto l'immagine originale
						reorderChild(sprButton[(audioClap ? 3 : (bFlash ? 0 : (bInter ? 2 : 1)))], 0);
						
						// Switcho il FlashLED
						bFlashLED = !bFlashLED;

						// Salvo il valore nei settings
						appPrefs.writeBoolean("bFlashLED", bFlashLED);

						// Rendo visibile l'attivazione o meno del FlashLED
						reorderChild(sprLed[(bFlashLED ? 0 : 1)], 0);

						// Se il FlashLED è stato attivato, allora...
						if (bFlashLED) {
							
							// Richiedo in che modo accendere il flash
							flashLed.askChangeMethod();

							// Spengo il colore
							bColor = false;
							// Enabling LED mode turns color mode off and stops any running color
							// transition.
							reorderChild(sprColor[(bColor ? 1 : 0)], 0);
							unschedule("timerColor");
						}

					// Altrimenti stampo un warning
					} else {
						appPrefs.showMessage(R.string.I_FLASHLED, R.string.I_INFO);
					}
					
				// Livello - (Applauso)	
				} else if(CGRect.containsPoint(CGRect.make(sprClapLevel.getBoundingBox().origin.x, sprClapLevel.getBoundingBox().origin.y, wSwitch / 2, hSwitch), location)) {

					// Se l'ha attivato
					if(audioClap) {
						
						// Se non è a zero, allora lo diminuisco
						if(levelClap > 0) {
							// Each touch moves the clap threshold by 0.015 and saves it. The left
							// half of the level area lowers it and the right half raises it.
							levelClap -= 0.015f;
						}
						
						// Scrivo la configurazione del clap
						appPrefs.writeFloat("levelClap", levelClap);
					}						
					
				// Livello + (Applauso)
				} else if(CGRect.containsPoint(CGRect.make(sprClapLevel.getBoundingBox().origin.x + wSwitch / 2, sprClapLevel.getBoundingBox().origin.y, wSwitch / 2, hSwitch), location)) {
					
					// Se l'ha attivato
					if(audioClap) {

						// Se non è a uno, allora lo aumento
						if(levelClap < 1.0f) {
							levelClap += 0.015f;
						}
						
						// Scrivo la configurazione del clap
						appPrefs.writeFloat("levelClap", levelClap);
					}						
					
				// Livello - (Lampeggio)	
				} else if(CGRect.containsPoint(CGRect.make(sprBlinkLevel.getBoundingBox().origin.x, sprBlinkLevel.getBoundingBox().origin.y, wSwitch / 2, hSwitch), location)) {

					// Se il livello non è ancora a 0.01
					if(levelBlink - 0.015 > 0.01) {

						// Applico la modifica al timer
						levelBlink -= 0.015;

					}

					// Aggiorno il livello di lampeggio del LED
					flashLed.flickLevel = (int) (levelBlink * 2000);
					// Keeps the LED flicker value in step with the blink interval, for example 0.5
					// gives 1000.
					appPrefs.writeFloat("levelBlink", levelBlink);

					// Riapplico il timer con il nuovo valore di flashing
					unschedule("flashing");
					// The schedule is replaced so the new interval takes effect at once.
					schedule("flashing", levelBlink);

					System.out.println("LEVEL BLINK: " + levelBlink);
					
				// Livello + (Lampeggio)
				} else if(CGRect.containsPoint(CGRect.make(sprBlinkLevel.getBoundingBox().origin.x + wSwitch / 2, sprBlinkLevel.getBoundingBox().origin.y, wSwitch / 2, hSwitch), location)) {
					
					// Se non è ancora arrivato a uno
					if(levelBlink + 0.015 < 1.0f) {

						// Applico la modifica al timer
						levelBlink += 0.015;
					
					}

					// Aggiorno il livello di lampeggio del LED
					flashLed.flickLevel = (int) (levelBlink * 2000);
					appPrefs.writeFloat("levelBlink", levelBlink);

					// Riapplico il timer con il nuovo valore di flashing
					unschedule("flashing");
					schedule("flashing", levelBlink);

					System.out.println("LEVEL BLINK: " + levelBlink);
					
				// Start dell'applicazione
				} else if(CGRect.containsPoint(sprStart[0].getBoundingBox(), location)) {
					// Switcho la modalità auto
					autoStartup = !autoStartup;

					// Salvo i valori delle prefs
					reorderChild(sprStart[(autoStartup ? 1 : 0)], 0);
					appPrefs.writeBoolean("autoStartup", autoStartup);

				// Tasto Lucchetto
				} else if(CGRect.containsPoint(sprLock.getBoundingBox(), location)) {

					// Toggles the lock. The redeem timer starts here and fires only if the finger
					// is held for 5 seconds.
					lockScreen = !lockScreen;
					reorderChild(sprScreenLock, 0);
					sprScreenLock.setOpacity(0);

					// Tenendo premuto per 5 secondi mostro il #redeemcode
					schedule("timerRedeem", 5.0f);

					// Info Mode
				} else if(CGRect.containsPoint(sprInfoMode[0].getBoundingBox(), location)) {
					// Toggles info mode. Holding for 4 seconds also shows the debug info.
					bInfoMode = !bInfoMode;
					reorderChild(sprInfoMode[(bInfoMode ? 1 : 0)], 0);

					// Tenendo premuto per 4 secondi mostro le informazioni di debug
					schedule("timerInfo", 4.0f);

					// Mostro il messaggio
					if(bInfoMode) {
						appPrefs.showMessage(R.string.I_MESSAGE, R.string.I_INFO);
					}
					
				// Bottone Bluetooth	
				} else if(CGRect.containsPoint(sprBluetooth[0].getBoundingBox(), location)) {
					
					// Se connesso, ha premuto il tasto vuol dire che vuole disconnettere il bluetooth
					if(bluetooth.connected()) {
						bluetooth.disconnect();
						
						// Altrimenti se è disconnesso
					} else {

						// Abilito il bluetooth
						bluetooth.enableBluetooth();
						
						// Se la versione è standard l'utente deve comunque APPROVARE il bluetooth sull'altro dispositivo
						if(!appPrefs.bPurchased) {
							// Without the purchased flag, a warning is shown and the device is
							// made discoverable. With it, the Bluetooth choice dialog is shown
							// instead.
							appPrefs.showChoice(R.string.BLUETOOTHWARNING, R.string.I_INFO);
							bluetooth.ensureDiscoverable();
							
						} else {
							appPrefs.showChoiceBluetooth();
						}
					}
					
				// Bottone trofeo OpenFeint	
				} else if(CGRect.containsPoint(sprOpenfeint[0].getBoundingBox(), location)) {

					// Switch attivazione alla partenza
					bOpenFeintStart = !bOpenFeintStart;

					// Riordino le immagini
					reorderChild(sprOpenfeint[(bOpenFeintStart ? 1 : 0)], 0);

					// Aggiorno i valori nelle preferenze
					appPrefs.writeBoolean("bOpenFeintStart", bOpenFeintStart);
					
					// Se è stata richiesta la connessione, APRIAMOLA!
					if(bOpenFeintStart && !trophy.isOnline()) {
						
						// Mostro il messaggio di connessione al trofeo
						trophy.ShowMessage(R.string.CONNOF);
						
						// Mi connetto al trofeo
						trophy.ConnectOpenFeint();
					}

					// Tenendo premuto per 5 secondi apro la dashboard
					schedule("timerAchievement", 5.0f);
					
				// Trofei (icona Achievement di OpenFeint)	
				} else if(CGRect.containsPoint(sprAchievement.getBoundingBox(), location)) {
					trophy.OpenAchievement();
					
				// Leaderboards (icona Leaderboard di OpenFeint)	
				} else if(CGRect.containsPoint(sprLeaderboard.getBoundingBox(), location)) {
					trophy.OpenLeaderboards();
					
				// Colore del flash (col quadratino che cambia)	
				} else if(CGRect.containsPoint(sprColor[0].getBoundingBox(), location)) {

					// Se il FlashLED è attivato
					if(bFlashLED && !bColor) {

						// Spengo il flash
						bFlash = false;
						torchOnOff(bFlash, false);
						
						// Reimposto l'immagine originale
						reorderChild(sprButton[(audioClap ? 3 : (bFlash ? 0 : (bInter ? 2 : 1)))], 0);

						// Disattiviamo il FlashLED
						bFlashLED = false;
						appPrefs.writeBoolean("bFlashLED", bFlashLED);
						
						// Lo spengo
						reorderChild(sprLed[(bFlashLED ? 0 : 1)], 0);

					}

					// Se il flash non è attivo
					if(!bFlash) {

						// Switchiamo il tutto
						bColor = !bColor;
						reorderChild(sprColor[(bColor ? 1 : 0)], 0);
						unschedule("timerColor");

						// Se viene spento, lo spengo
						if(!bColor) {
							// Leaving color mode hides the colored screen light at once instead of
							// fading it.
							sprScreenLight.setOpacity(0);
						}
					}

					// Setto il valore nei settings
					appPrefs.writeBoolean("bColor", bColor);

				}
				
			// Altrimenti
			} else {
				// Controllo cosa ha premuto col tasto informazioni
				
				// Comando Opzioni
				if(CGRect.containsPoint(sprBtnOption.getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_OPTION, R.string.I_INFO);
					
				// Flash (tutti)
				} else if(CGRect.containsPoint(sprButton[0].getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_BUTTON, R.string.I_INFO);
					
				// Lampeggio
				} else if(CGRect.containsPoint(sprSwitch[0].getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_SWITCH, R.string.I_INFO);
					
				// Intermittente	
				} else if(CGRect.containsPoint(sprBlink[0].getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_BLINK, R.string.I_INFO);
					
				// Applauso	
				} else if(CGRect.containsPoint(sprAudio[0].getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_CLAP, R.string.I_INFO);
					
				// Accendi FlashLED	
				} else if(CGRect.containsPoint(sprLed[0].getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_FLASHLED, R.string.I_INFO);
					
				// Livello (clap)
				} else if(CGRect.containsPoint(sprClapLevel.getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_CLAPLEVEL, R.string.I_INFO);
					
				// Livello (blink)	
				} else if(CGRect.containsPoint(sprBlinkLevel.getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_BLINKLEVEL, R.string.I_INFO);
					
				// Avvia l'applicazione	
				} else if(CGRect.containsPoint(sprStart[0].getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_POWERON, R.string.I_INFO);
					
				// Tasto Lucchetto
				} else if(CGRect.containsPoint(sprLock.getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_LIGHT, R.string.I_INFO);
					
				// Informazioni su Info Mode
				} else if(CGRect.containsPoint(sprInfoMode[0].getBoundingBox(), location)) {
					bInfoMode = !bInfoMode;
					reorderChild(sprInfoMode[(bInfoMode ? 1 : 0)], 0);

					// Tenendo premuto per 4 secondi mostro le informazioni di debug
					schedule("timerInfo", 4.0f);
					
				// Bottone Bluetooth		
				} else if(CGRect.containsPoint(sprBluetooth[0].getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_BLUETOOTH, R.string.I_INFO);
					
				// Bottone trofeo OpenFeint	
				} else if(CGRect.containsPoint(sprOpenfeint[0].getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_OPENFEINT, R.string.I_INFO);
					
				// Trofei (icona Achievement di OpenFeint)	
				} else if(CGRect.containsPoint(sprAchievement.getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_ACHIEVEMENT, R.string.I_INFO);
					
				// Leaderboards (icona Leaderboard di OpenFeint)	
				} else if(CGRect.containsPoint(sprLeaderboard.getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_LEADERBOARD, R.string.I_INFO);
					
				// Colore del flash (col quadratino che cambia)	
				} else if(CGRect.containsPoint(sprColor[0].getBoundingBox(), location)) {
					appPrefs.showMessage(R.string.I_COLOR, R.string.I_INFO);
				}
			}

			// Stoppo il timer di inattività
			unschedule("inactivity");
			
			return true;
		}

		/**
		 * Metodo di movimento dello schermo al tocco
		 */
		@Override
		public boolean ccTouchesMoved(MotionEvent event) {
			return true;
		}

		/**
		 * Metodo richiamato alla fine del tocco
		 */
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			// Releasing the finger cancels the hold timers started on touch-down, so redeem,
			// dashboard and debug info open only after a long hold.
			CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));

			// Posso fermare il timer di 5 secondi che avrebbe mostrato il #redeemcode
			unschedule("timerRedeem");
			
			// Flash (tutti)
			if(!bInfoMode) {
				if(CGRect.containsPoint(sprButton[0].getBoundingBox(), location)) {

					// Se non è in attività l'applauso
					if(!audioClap) {

						// Se è attivo il lampeggio intermittente
						if(bSwitchFlash) {

							// Se il lampeggio automatico non è attivo
							if(!bBlink) {

								// A press that began off the button started no chronometer: it counts no seconds.
								if(!bInter)
									timeFlashing = System.currentTimeMillis() / 1000;
								bInter = false;

								// Accendo e Spengo l'instermittente
								bFlash = !bFlash;						
								torchOnOff(bFlash, false);

								reorderChild(sprButton[(bFlash ? 0 : 1)], 0);
								reorderChild(sprScreenLight, 0);

								// Lampeggio da manuale
								trophy.nTrophy[5] = (int) ((System.currentTimeMillis() / 1000) - timeFlashing);
								trophy.nTrophy[6] = (int) ((System.currentTimeMillis() / 1000) - timeFlashing);
								trophy.nTrophy[7] = (int) ((System.currentTimeMillis() / 1000) - timeFlashing);

								// Incremento il valore manuale
								nTotalBlink += (int) ((System.currentTimeMillis() / 1000) - timeFlashing);

								// Debug
								System.out.println("Lampeggio manuale: " + (int) (((System.currentTimeMillis() / 1000) - timeFlashing)) + " sec.");
								System.out.println("Lampeggio totale: " + nTotalBlink);
							}
						} else {
							bFlash = false;
							torchOnOff(bFlash, false);

							reorderChild(sprButton[(bFlash ? 0 : 1)], 0);
							reorderChild(sprScreenLight, 0);

						}
					}
				} else if(CGRect.containsPoint(sprOpenfeint[0].getBoundingBox(), location)) {
					// Stoppo il timer
					unschedule("timerAchievement");
					
				} else if(CGRect.containsPoint(sprInfoMode[0].getBoundingBox(), location)) {
					unschedule("timerInfo");
					
				} else {
					
					// Se l'applauso è attivo, spengo il flash
					if(audioClap) {

						// Releasing outside the buttons in clap mode switches the light off. The
						// flag keeps an ongoing sound from relighting it at once.
						clapped = true;
						bFlash = false;
						torchOnOff(bFlash, false);
					}
				} 
				
			} else if(CGRect.containsPoint(sprInfoMode[0].getBoundingBox(), location)) {
				unschedule("timerInfo");
			}

			// Dopo tot secondi di inattività verrà chiamato il trofeo con l'invio dei dati
			schedule("inactivity", 2.0f);
			
			return true;
		}

		/**
		 * Metodo richiesto se viene annullato il tocco
		 */
		@Override
		public boolean ccTouchesCancelled(MotionEvent event) {
			return true;
		}

	}

}
