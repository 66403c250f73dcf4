/*
 * Switches the camera flash LED on and off as a torch, using one of ten numbered methods chosen by
 * the user and saved under "LED_METHOD" in shared preferences. The constructor opens the camera
 * and picks the flash modes in setupLed, and offers the method chooser if none is saved yet and a
 * flash mode is supported. turnLed sends each request to setLed, which runs the branch for
 * nMethod: Camera parameters, a preview surface, hidden system services reached by reflection, or
 * direct writes to kernel LED files. The fields camera, params, isOn and isFlicker are shared by
 * every path. onPause switches the LED off but keeps isOn and isFlicker set, so onResume can light
 * it again and restart the flicker handlers.
 */
package me.weltabex.magictorch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Implements the surface and preview callbacks for method 3: surface changes restart the preview,
 * and each preview frame applies the flash mode again.
 */
public class LedFlashlight extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Shared by methods 1, 3, 6, 7 and 8 and by the flicker handlers; it is null after onStop, and
	 * after method 7, or method 8 with a camera open, switches off.
	 */
	private Camera camera;
	/**
	 * Fetched together with the camera; methods 1, 3 and 6 and the flicker handlers change this
	 * one object and push it back with setParameters.
	 */
	private Camera.Parameters params;
	private SurfaceView surfaceView;

	// Controllo di utilizzo torcia
	private boolean bCameraEnabled = false;
	/**
	 * Set only when the camera reports torch or on among its flash modes; setupLed uses it to
	 * decide whether to show the chooser.
	 */
	private boolean bTorchEnabled = false;
	
	// Flag
	public boolean bFlicker = false;
	/**
	 * Delay in milliseconds between flicker steps, passed to sendEmptyMessageDelayed; 1000 gives
	 * one second lit and one second dark.
	 */
	public int flickLevel = 1000;

	/**
	 * Zero-based index of the last tapped chooser item, or -1 before any tap; the OK button adds 1
	 * to turn it into a method number.
	 */
	private int mSelected = -1;

	private Object mManager;
	private Object mService;
	private String TAG = "LedFlashlight";

	/**
	 * Falls back to FLASH_MODE_ON; setupLed replaces it with FLASH_MODE_TORCH when the camera
	 * supports torch.
	 */
	private String MODE = Camera.Parameters.FLASH_MODE_ON;
	private String MODEOFF = Camera.Parameters.FLASH_MODE_OFF;

	private boolean isOn = false;
	private boolean isFlicker = false;

	/**
	 * 0 means no method chosen yet; 1 to 10 select a setLed branch, and setMethod opens the camera
	 * ahead of time only for 1 to 6.
	 */
	public int nMethod = 0;

	// Verifico la marca
	String strMarca = Build.MANUFACTURER;
	String strModello = Build.MODEL;

	String strDebug = "";

	File mFileHTC = null;
	File[] mFileSamsung = new File[2];
	File mFileGeneric = null;

	/**
	 * Candidate LED files for method 10; index x of this array pairs with index x of intParON,
	 * strParON, byteParON and byteParOFF.
	 */
	String[] sFileGeneric = { "/sys/class/leds/flashlight/brightness",
			"/sys/class/leds/torch-flash/flash_light",
			"/sys/class/leds/af-led/brightness",
			"/sys/bus/i2c/devices/3-0028/flash",
			"/sys/class/leds/flashlight/brightness" };

	/**
	 * For each x, a value above -1 here is written as a number; otherwise a non-null strParON
	 * entry is written; otherwise the byte arrays are used. For example, x = 0 writes 125 and x =
	 * 2 writes "1".
	 */
	int[] intParON = { 125, 255, -1, -1, -1 };
	String[] strParON = { null, null, "1", null, null }; 
	byte[][] byteParON = { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 },
			{ 0x31, 0x30, 0x30 }, { 0x31, 0x30, 0x30} };
	/**
	 * Read only when neither the int nor the string entry applies, which holds for indices 3 and
	 * 4.
	 */
	byte[][] byteParOFF = { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 },
			{ 0x30, 0x30, 0x30 }, { 0x30 } };

	private final String[] choice;
	private final Context context;
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Sets how many chooser entries exist and so the highest method a user can pick.
	 */
	private int maxMethod = 10;

	/**
	 * Entry i of choice gets the METHODLED text plus i + 1, so entry 0 is labelled as method 1 and
	 * matches nMethod = which + 1.
	 */
	public LedFlashlight(Context _context) {
		choice = new String[maxMethod];
		context = _context;
		for (int i = 0; i < maxMethod; i++)
			choice[i] = context.getString(R.string.METHODLED) + " "
					+ (String.valueOf(i + 1));
		appSharedPrefs = context.getSharedPreferences("FLASH_PREFS",
				Context.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();
		// Never added to a layout; method 3 uses its holder as the preview target.
		surfaceView = new SurfaceView(context);
		setupLed();
		// informazioni su Build
		strDebug = "Manufacturer: "+Build.MANUFACTURER;
		strDebug += "\nModel: "+Build.MODEL;
		strDebug += "\nDevice: "+Build.DEVICE;
		strDebug += "\nBrand: "+Build.BRAND;
		strDebug += "\nVersion: "+Build.VERSION.RELEASE;
		strDebug += "\nVersion SDK: "+Build.VERSION.SDK;
	}

	/**
	 * If the camera was never opened or is already released, the resulting exception is swallowed.
	 */
	public void onStop() {
		try {
			camera.release();
			camera = null;
		} catch (Exception e) {
		}
	}

	public void onResume() {
		// onStop released the camera: the camera methods open it again, as setMethod does.
		if ((camera == null) && (nMethod > 0) && (nMethod <= 6)) {
			try {
				camera = Camera.open();
				params = camera.getParameters();
			} catch (Exception e) {
			}
		}
		// onPause leaves isOn set after switching off, so this lights the LED again with the saved
		// method.
		if (isOn)
			turnLed(true);
		// Runs after turnLed because flickerOn only starts when isOn is set.
		if (isFlicker)
			flickerOn(nMethod);
	}

	public void onPause() {
		if (isFlicker) {
			// Dropping pending messages from both handlers breaks the on/off chain so no step runs
			// while paused.
			mFlashOnHandler.removeMessages(0);
			mFlashOffHandler.removeMessages(0);
			// Kept set so that onResume restarts the flicker.
			isFlicker = true;
		}
		if (isOn) {
			turnOff(nMethod);
			// turnOff cleared isOn; setting it back records that the LED must be relit on resume.
			isOn = true;
		}
	}

	public boolean CameraEnabled() {
		return bCameraEnabled;
	}

	public boolean TorchEnabled() {
		return bTorchEnabled;
	}

	/**
	 * Loads the saved method, opens the camera and chooses MODE, preferring torch over on. If
	 * Camera.open throws, the method returns, but the finally block still runs.
	 */
	private void setupLed() {
		Log.i(TAG, "setupLed()...");
		try {
			Log.i(TAG, "MARCA : " + strMarca);
			Log.i(TAG, "MODELLO : " + strModello);
			nMethod = appSharedPrefs.getInt("LED_METHOD", 0);
			camera = Camera.open();
			params = camera.getParameters();
			bCameraEnabled = true;
			// A null list means the camera reports no flash modes, so MODE stays ON and
			// bTorchEnabled stays false.
			List<String> mFlashModes = params.getSupportedFlashModes();
			if (mFlashModes != null) {
				if (mFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					MODE = Camera.Parameters.FLASH_MODE_TORCH;
					bTorchEnabled = true;
				} else if (mFlashModes
						.contains(Camera.Parameters.FLASH_MODE_ON)) {
					MODE = Camera.Parameters.FLASH_MODE_ON;
					bTorchEnabled = true;
				} else {
					MODE = Camera.Parameters.FLASH_MODE_ON;
					bTorchEnabled = false;
				}
				if (mFlashModes
						.contains(Camera.Parameters.FLASH_MODE_OFF)) {
					MODEOFF = Camera.Parameters.FLASH_MODE_OFF;
				} else {
					MODEOFF = Camera.Parameters.FLASH_MODE_OFF;
				}
			}
		} catch (Exception e) {
			// Errore siamo nel caso Camera.open non supportata
			return;
		} finally {
			// Reached on the return path too; since bTorchEnabled is set only after the camera
			// opened, a failed open never shows the chooser.
			if ((bTorchEnabled) && (nMethod == 0)) {
				choiceMethodLed();
			}
		}
	}

	public void warningMessage() {
		// The dialog is built and shown through runOnUiThread, using the context passed to the
		// constructor.
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder ad = new AlertDialog.Builder(context);
				ad.setIcon(R.drawable.ic_launcher);
				ad.setTitle(context.getString(R.string.I_INFO));
				ad.setMessage(context.getString(R.string.LEDWARNING));
				ad.setNegativeButton("Ok", null);
				ad.show();
			}
		});
	}

	public void askChangeMethod() {

		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder ad = new AlertDialog.Builder(context);
				ad.setIcon(R.drawable.ic_launcher);
				ad.setTitle(context.getString(R.string.TITLEMETHOD));
				ad.setMessage(context.getString(R.string.CHANGEMETHOD));
				// Not cancelable, so the user must answer yes or no; yes opens the method chooser.
				ad.setCancelable(false);
				ad.setPositiveButton(context.getString(R.string.MSGSI),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								choiceMethodLed();
							}
						});
				ad.setNegativeButton(context.getString(R.string.MSGNO), null);
				ad.show();
			}
		});
	}

	public void choiceMethodLed() {

		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(context);

				alert.setTitle(context.getString(R.string.TITLEMETHOD));
				// The checked item is nMethod - 1: with nMethod 0 this is -1, so nothing is
				// preselected; with nMethod 3 entry 2 is checked.
				alert.setSingleChoiceItems(choice, nMethod - 1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mSelected = which;
							}
						});

				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Pressing OK without tapping an item keeps the current method;
								// tapping entry 4 then OK sets method 5.
								if (mSelected > -1)
									setMethod(mSelected + 1);
							}
						});
				alert.show();
			}
		});
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		turnOnFlashlightWithPreview(holder);
	}

	public void surfaceCreated(SurfaceHolder holder) {

	}

	public void surfaceDestroyed(SurfaceHolder holder) {

		turnOffFlashlightWithPreview();
	}

	/**
	 * Sets MODE again on every preview frame, so the flash stays on while method 3 keeps the
	 * preview running.
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {

		if (surfaceView != null) {
			params.setFlashMode(MODE);
			camera.setParameters(params);
		}
	}

	/**
	 * With no method chosen this only opens the chooser and does not switch the LED; the caller
	 * must call again after a choice.
	 */
	public void turnLed(boolean param) {
		if (nMethod <= 0) {
			choiceMethodLed();
		} else {
			setLed(param, nMethod);
		}
	}

	public boolean isLedOn() {
		return isOn;
	}

	/**
	 * Saves with commit, shows a toast with "#num#" replaced by the method, and opens the camera
	 * for methods 1 to 6, whose branches use camera and params as they stand.
	 */
	private void setMethod(int method) {
		nMethod = method;
		prefsEditor.putInt("LED_METHOD", nMethod).commit();
		Toast.makeText(context,
				context.getString(R.string.METHODSET).replace("#num#",
						String.valueOf(method)), Toast.LENGTH_LONG).show();
		if ((nMethod > 0) && (nMethod <= 6)) {
			if (camera == null) {
				try {
					camera = Camera.open();
					params = camera.getParameters();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * isOn changes only when the chosen branch completes. Branches that return from their catch
	 * leave it unchanged, while unknown numbers always update it.
	 */
	private void setLed(boolean bOn, int method) {

		try {
			switch (method) {
			// Method 1: standard Camera flash modes, using MODE and MODEOFF as chosen by setupLed.
			case 1:
				try {
					if (bOn) {
						params.setFlashMode(MODE);
						camera.setParameters(params);
					} else {
						params.setFlashMode(MODEOFF);
						camera.setParameters(params);
					}
				} catch (Exception e) {
					return;
				}
				break;
			case 2:
				try {
					// setDroidFlash catches its own exceptions, so this branch always reaches
					// break and updates isOn.
					setDroidFlash(bOn, context);
				} catch (Exception e) {
					return;
				}
				break;
			case 3:
				try {
					if (bOn) {
						// Method 3: starts a preview on the off-screen surface before setting the
						// flash mode; switching off stops the preview first.
						turnOnFlashlightWithPreview(surfaceView.getHolder());
						params.setFlashMode(MODE);
						camera.setParameters(params);
					} else {
						turnOffFlashlightWithPreview();
						params.setFlashMode(MODEOFF);
						camera.setParameters(params);
					}
				} catch (Exception e) {
					return;
				}
				break;
			case 4:
				try {
					// Method 4: writeValue catches its own errors, so a failed write still reaches
					// break and updates isOn.
					if (mFileHTC == null)
						mFileHTC = new File(
								"/sys/devices/platform/flashlight.0/leds/flashlight/brightness");
	
					if (bOn)
						writeValue("126", mFileHTC);
					else
						writeValue("0", mFileHTC);
				} catch (Exception e) {
					return;
				}
				break;
			case 5:
				try {
					// Uses the vibrator's internal service through reflection. A failure is
					// logged and leaves isOn unchanged.
					Object mFlashlightService = getFlashlightService(context);
					Method method5 = mFlashlightService.getClass().getMethod(
							"setFlashlightEnabled", boolean.class);
					method5.invoke(mFlashlightService, bOn);
	
				} catch (Exception e) {
					Log.e(TAG, "Cannot enable flashlight method 5", e);
					return;
				}
				break;
			case 6:
				try {
					if (bOn) {
						// Method 6 sets the raw "flash-mode" key to the literal "on" or "off"
						// instead of MODE and MODEOFF.
						params.set("flash-mode", "on");
						camera.setParameters(params);
					} else {
						params.set("flash-mode", "off");
						camera.setParameters(params);
					}
				} catch (Exception e) {
					return;
				}
				break;
			// Method 7: opens the camera if needed, sets flash on with macro focus and starts the
			// preview. The autofocus callback requests autofocus again each time it completes, so
			// focusing repeats until the camera is released.
			case 7:
				try {
					Camera cam = camera;
					Camera.Parameters p;
					if(bOn) {
						if(cam == null) {
							cam = Camera.open();
							camera = cam;
						}
						p = cam.getParameters();
						p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
						p.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
						cam.setParameters(p);
						cam.startPreview();
						cam.autoFocus(new Camera.AutoFocusCallback() {
							public void onAutoFocus(boolean success, Camera c) {
								c.autoFocus(this);
							}
						});
					} else {
						try {
							p = cam.getParameters();
							p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
							cam.setParameters(p);
							cam.stopPreview();
							cam.release();
							camera = null;
						} catch (Exception e) {
						} finally {
							// The finally block releases the camera and clears the field whether
							// or not the parameter calls above threw.
							try {
								cam.release();
							} catch (Exception e) { }
							camera = null;
						}
					}
				} catch (Exception e) {
					return;
				}
				break;
			case 8:
				// Method 8 starts the preview only when it opened the camera itself. Having no
				// break, a successful run falls through into method 9, so the torch files are
				// written as well.
				try {
					Camera cam = camera;
					Camera.Parameters p;
					if(bOn) {
						if(cam == null) {
							cam = Camera.open();
							camera = cam;
							cam.startPreview();
						}
						p = cam.getParameters();
						p.setFlashMode(MODE);
						cam.setParameters(p);
					} else {
						// With no camera open, switching off skips straight to the method 9 files.
						if (camera != null) {
							try {
								p = camera.getParameters();
								p.setFlashMode(MODEOFF);
								cam.setParameters(p);
								cam.release();
								camera = null;
							} catch (Exception e) {
							} finally {
								try {
									cam.release();
								} catch (Exception e) { }
								camera = null;
							}
						}
					}
				} catch (Exception e) {
					return;
				}
				// prosegue con il metodo 9
			case 9:
				try {
					//Devo procedere con brute force
					//Posso provare per la Samsung ad usare le source
					if (mFileSamsung[0] == null) {
						mFileSamsung[0] = new File(
								"/sys/class/torch/torch/torch_off");
					}
					if ((mFileSamsung[1] == null)) {
						mFileSamsung[1] = new File(
								"/sys/class/torch/torch/torch_on");
					}

					// Switching on writes 0 to torch_off and 1 to torch_on, and switching off
					// reverses both; a file that is missing or not writable is skipped without
					// error.
					if (bOn) {
						if ((mFileSamsung[0].exists())
								&& (mFileSamsung[0].canWrite())) {
							writeValue(0, mFileSamsung[0]);
						}
						if ((mFileSamsung[1].exists())
								&& (mFileSamsung[1].canWrite())) {
							writeValue(1, mFileSamsung[1]);
						}
					} else {
						if ((mFileSamsung[0].exists())
								&& (mFileSamsung[0].canWrite())) {
							writeValue(1, mFileSamsung[0]);
						}
						if ((mFileSamsung[1].exists())
								&& (mFileSamsung[1].canWrite())) {
							writeValue(0, mFileSamsung[1]);
						}
					}
				} catch (Exception e) {
					return;
				}
				break;
			case 10:
				try {
					// Method 10 does not stop at the first match: every candidate that exists and
					// is writable gets written.
					for (int x = 0; x<sFileGeneric.length; x++) {
						mFileGeneric = new File(sFileGeneric[x]);
						if (mFileGeneric.exists()) {
							Log.i(TAG, "File presente: "+sFileGeneric[x]);
							if (mFileGeneric.canWrite()) {
								// Switching off writes 0 for int entries, "0" for string entries
								// and byteParOFF for byte entries; for x = 1, on writes 255 and
								// off writes 0.
								if (intParON[x]>-1) {
									if (bOn) {
										writeValue(intParON[x], mFileGeneric);
									} else {
										writeValue(0, mFileGeneric);
									}
								} else {
									if (strParON[x]!=null) {
										if (bOn) {
											writeValue(strParON[x], mFileGeneric);
										} else {
											writeValue("0", mFileGeneric);
										}
									} else {
										//Dovremo gestire byte e array di byte
										if (bOn) {
											writeValue(byteParON[x], mFileGeneric);
										} else {
											writeValue(byteParOFF[x], mFileGeneric);
										}
									}
								}
							} else {
								Log.i(TAG, "Impossibile scrivere sul file! Sola lettura, no root");
							}
						} else {
							Log.i(TAG, "File NON presente: "+sFileGeneric[x]);
						}
					}
				} catch (Exception e) {
					return;
				}
				break;	
			// Methods 0 and above 10 switch nothing but still fall through to update isOn.
			default:
				break;
			}
			// Reached only when the chosen branch did not return from its catch.
			isOn = bOn;
		} catch (Exception e) {
		}

	}

	/**
	 * Reads the private mService field of the Vibrator's runtime class by reflection and caches
	 * it; a missing field throws to the caller, where method 5 catches it.
	 */
	private Object getFlashlightService(Context context) throws Exception {

		if(mService == null) {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			Class vibratorClass = Class.forName(vibrator.getClass().getName());
			Field serviceField = vibratorClass.getDeclaredField("mService");
			serviceField.setAccessible(true);
			mService = serviceField.get(vibrator);
		}

		return mService;
	}

	/**
	 * FileWriter truncates the file before writing the text. The result is true only if the write
	 * did not throw, and setLed does not read it.
	 */
	private boolean writeValue(String s, File f) {
		boolean written = false;
		FileWriter fw = null;
		try {
			fw = new FileWriter(f);
			fw.write(s);
			written = true;
		} catch (Exception e) {
		} finally {
			if (fw != null)
				try {
					fw.close();
				} catch (Exception ee) {
				}
		}
		return written;
	}

	/**
	 * Writes nValue as decimal text, as the LED files read it. For example, 125 writes "125".
	 */
	private boolean writeValue(int nValue, File f) {
		boolean written = false;
		FileWriter fw = null;
		try {
			fw = new FileWriter(f);
			fw.write(String.valueOf(nValue));
			written = true;
		} catch (Exception e) {
		} finally {
			if (fw != null)
				try {
					fw.close();
				} catch (Exception ee) {
				}
		}
		return written;
	}

	/**
	 * Writes the bytes unchanged through a FileOutputStream; written becomes true only after close
	 * succeeds.
	 */
	private boolean writeValue(byte[] buf, File f) {
		boolean written = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			fos.write(buf);
			fos.close();
			written = true;
		} catch (Exception e) {
			// A rejected write still closes the file.
			try {
				fos.close();
			} catch (Exception ee) {
			}
		}
		return written;
	}

	private void turnOnFlashlightWithPreview(SurfaceHolder holder) {
		// Removing before adding keeps a single registration of this callback when the method runs
		// again.
		holder.removeCallback(this);
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Only IOException is caught here; other failures reach setLed, where method 3 returns
		// without changing isOn.
		try {
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			Log.d("LedFlashLight", "turnOnFlashlightWithPreview error", e);
		}
	}

	/**
	 * The two handlers call each other: each sets its flash mode, then queues the other after
	 * flickLevel ms. The chain ends at the first step that finds isOn false.
	 */
	private Handler mFlashOffHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isOn) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
				mFlashOnHandler.sendEmptyMessageDelayed(0, flickLevel);
			}
		}
	};

	private Handler mFlashOnHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isOn) {
				params.setFlashMode(MODE);
				camera.setParameters(params);
				mFlashOffHandler.sendEmptyMessageDelayed(0, flickLevel);
			}
		}
	};

	/**
	 * isOn is cleared before the LED is switched off by the method nType, so the flicker handlers
	 * stop even if switching off fails.
	 */
	private void turnOff(int nType) {

		// Before the chosen method runs, Motorola devices also switch off through the hardware
		// service, and Nexus S and Galaxy Nexus stop the preview.
		if (strMarca.equalsIgnoreCase("Motorola"))
			setDroidFlash(false, context);
		if (strModello.equalsIgnoreCase("Nexus S")
				|| strModello.equalsIgnoreCase("Galaxy Nexus"))
			turnOffFlashlightWithPreview();
		isOn = false;

		setLed(false, nType);

	}

	private void turnOffFlashlightWithPreview() {

		camera.stopPreview();

	}

	/**
	 * Starts with the on step at once, and only while the LED is on.
	 */
	private void flickerOn(int method) {
		if (isOn) {
			mFlashOnHandler.sendEmptyMessage(0);
			isFlicker = true;
		}

	}

	// MOTOROLA FLASHER
	public void setDroidFlash(boolean param, Context mycontext) {
		// Calls setFlashlightEnabled on the hardware service by reflection; a null manager does
		// nothing, and errors are logged rather than thrown.
		try {
			Object manager = getManager();
			if (manager != null) {
				Method setFlashlightEnabledMethod = manager.getClass()
						.getMethod("setFlashlightEnabled", boolean.class);
				setFlashlightEnabledMethod.invoke(manager, param);
			}
		} catch (Exception e) {
			Log.e("NEWFLASH", "", e);
		}
	}

	/**
	 * Gets the "hardware" binder from ServiceManager.getService and wraps it with
	 * IHardwareService.Stub.asInterface. A failure leaves mManager null, so the next call tries
	 * the lookup again.
	 */
	private Object getManager() {
		if (mManager == null) {
			try {
				Class ServiceManager = Class.forName("android.os.ServiceManager");
				Method m = ServiceManager.getMethod("getService", String.class);
				final Object mHardwareServiceObject = m.invoke(
						ServiceManager, new Object[] { "hardware" });
				Class HardwareService = Class
						.forName("android.os.IHardwareService$Stub");
				Method asInterface = HardwareService.getMethod("asInterface",
						IBinder.class);
				mManager = asInterface.invoke(HardwareService,
						new Object[] { mHardwareServiceObject });
			} catch (Exception e) {
				Log.e("NEWFLASH", "", e);
			}
		}
		return mManager;
	}
}
