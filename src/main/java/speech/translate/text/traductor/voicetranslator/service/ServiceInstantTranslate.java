/*
 * Runs as a service that watches the clipboard and, whenever non-blank text is copied, shows a
 * draggable floating overlay with a ripple animation over other apps. onStartCommand decides
 * whether to keep running, which on O and later also means going to the foreground, and registers
 * clipListener. The listener checks overlay permission and calls showFabOverlay. That method
 * removes any overlay already shown, adds a new one and posts an OverlayRemover for 8 seconds
 * later. On destroy the service broadcasts to ClipboardReceiver while the instantTranslate setting
 * is on, so the receiver can start it again.
 */
package speech.translate.text.traductor.voicetranslator.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import app.overlay.DragTouchListener;
import app.overlay.OverlayRemover;
import app.settings.SettingsStore;

import speech.translate.text.traductor.voicetranslator.MainActivity;
import speech.translate.text.traductor.voicetranslator.R;
import speech.translate.text.traductor.voicetranslator.activities.ActivityText;

public class ServiceInstantTranslate extends Service {

	/**
	 * Static so other components can read it; set true only when a start request is accepted.
	 */
	public static boolean running;
	public Context context;
	public ClipboardManager clipboardManager;
	public TextView translatedView;
	public String sourceText;
	public String targetText;
	public WindowManager windowManager;
	public NotificationManager notificationManager;
	/**
	 * Created with the looper of the thread that constructs the service; onDestroy clears all of
	 * its pending callbacks.
	 */
	public Handler handler = new Handler();
	/**
	 * elapsedRealtime of the last overlay shown, used to drop clipboard events that arrive within
	 * 500 ms of it.
	 */
	public long lastShowTime = 0;
	public View overlayView;
	/**
	 * Set true as soon as showFabOverlay proceeds past its debounce, and cleared only by
	 * removeOverlay.
	 */
	public boolean overlayShown = false;
	public String sourceLangKey;
	public String targetLangKey;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
     
		context = this;

		// Starts false; onStartCommand sets it true once it accepts a start.
		running = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	@Override
	public void onDestroy() {

		running = false;
		// clipboardManager is assigned only in onStartCommand, so it is still null if no start got
		// that far.
		if (clipboardManager != null)
			clipboardManager.removePrimaryClipChangedListener(clipListener);

		// While instantTranslate is on, the broadcast lets ClipboardReceiver start the service
		// again; otherwise a stop request is issued.
		if (SettingsStore.getBoolean(context, "instantTranslate", false)) {
			Intent inst = new Intent(this, ClipboardReceiver.class);
			sendBroadcast(inst);
		} else {
			stopService(new Intent(this, ServiceInstantTranslate.class));
		}

		try {
			// Passing null removes every pending callback and message on this handler.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// On O and later, only "music.action.start" promotes the service to the foreground. Any
		// other action, or a null intent, stops it before any listener is added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			if (intent != null && intent.getAction() != null) {

				if (intent.getAction().equals("music.action.start")) {
					running = true;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						// The channel is created only once and reused on later starts;
						// IMPORTANCE_MIN with no sound or vibration keeps the ongoing notification
						// quiet.
						NotificationChannel notificationChannel = notificationManager.getNotificationChannel("ANDROID OVERLAY");
						if (notificationChannel == null) {
							notificationChannel = new android.app.NotificationChannel("ANDROID OVERLAY", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
							notificationChannel.setSound(null, null);
							notificationChannel.enableVibration(false);
							notificationManager.createNotificationChannel(notificationChannel);
						}
					}

					Intent intentNotification = new Intent(this, MainActivity.class);
					intentNotification.putExtra("FROM_OVERLAY", true);
					intentNotification.setAction("music.action.main");
					intentNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Tapping the notification opens MainActivity with FROM_OVERLAY set;
					// FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with
					// request code 0.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);

					Intent stopIntent = new Intent(this, ServiceInstantTranslate.class);
					stopIntent.setAction("music.action.stop");
						PendingIntent.getService(context, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "ANDROID OVERLAY");
					notificationBuilder.setContentTitle("Copy to translate");
					notificationBuilder.setSmallIcon(R.drawable.app_ic_round);
					notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
					notificationBuilder.setOnlyAlertOnce(true);
					notificationBuilder.setOngoing(true);
					notificationBuilder.setAutoCancel(true);
					notificationBuilder.setContentIntent(pendingIntent);
					notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
					// A fixed id means repeated starts update one notification instead of adding
					// more.
					startForeground(8466503, notificationBuilder.build());
				} else {
					stopForeground(true);
					stopSelf();
					return Service.START_STICKY;
				}
			} else {
				stopForeground(true);
				stopSelf();
				return Service.START_STICKY;
			}

			// Reached only for an accepted start, so the listener is registered only while the
			// service is meant to run.
			clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));

			if (clipboardManager == null)
				return Service.START_STICKY;
			clipboardManager.addPrimaryClipChangedListener(clipListener);
		} else {

			// Before O, any intent with a non-null action is accepted without a notification; a
			// null intent, as delivered on a sticky restart, stops the service.
			if (intent != null) {
				if (intent.getAction() == null) {
					stopSelf();
					return Service.START_STICKY;
				}
				running = true;

				clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));

				if (clipboardManager == null)
					return Service.START_STICKY;
				clipboardManager.addPrimaryClipChangedListener(clipListener);
			} else {
				stopSelf();
				return Service.START_STICKY;
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, calling
		// onStartCommand again with a null intent.
		return Service.START_STICKY;
	}

	public ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {

		@Override
		public void onPrimaryClipChanged() {

			// Only the first item of the clip is considered; clips with no text or only whitespace
			// are ignored.
			if (clipboardManager.getPrimaryClip() != null) {

				ClipData clip = clipboardManager.getPrimaryClip();
				if (clip.getItemAt(0).getText() == null)
					return;

				if (clipboardManager.getPrimaryClip().getItemAt(0).getText().toString().trim().isEmpty())
					return;

				// Without overlay permission no overlay is shown; instead the permission settings
				// screen is opened, and any exception from opening it is swallowed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Context context = ServiceInstantTranslate.this.context;
					boolean canDisplayOverlayPopUp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : true;

					if (!canDisplayOverlayPopUp) {
						try {
							requestOverlayPermission();
							return;
						} catch (Exception e) {
							return;
						}
					}
				}
				showFabOverlay(ServiceInstantTranslate.this);
			}
		}
	};

	public static void showFabOverlay(final ServiceInstantTranslate serviceInstantTranslate) {

		// Assumes a primary clip whose first item has text, which clipListener checks before
		// calling.
		final String clipText = serviceInstantTranslate.clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();

		// A call within 500 ms of the previous shown overlay returns with nothing changed; for
		// example, an event at 10,300 ms after one shown at 10,000 ms is dropped.
		if (SystemClock.elapsedRealtime() - serviceInstantTranslate.lastShowTime < 500) {
			return;
		}

		serviceInstantTranslate.lastShowTime = SystemClock.elapsedRealtime(); // Update the last show time


		Log.d("swt", "showFabOverlay");
		if (serviceInstantTranslate.overlayShown) {
			// Overlay is already shown, remove it first
			serviceInstantTranslate.removeOverlay();
		}
		serviceInstantTranslate.overlayShown = true;

		try {

			serviceInstantTranslate.windowManager = (WindowManager) serviceInstantTranslate.getSystemService(Context.WINDOW_SERVICE);
			serviceInstantTranslate.overlayView = LayoutInflater.from(serviceInstantTranslate).inflate(R.layout.fab_overlay, null, false);

			final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// From O onward overlays must use TYPE_APPLICATION_OVERLAY; earlier versions use
			// TYPE_SYSTEM_ALERT.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else {
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}
			// Without focus, key input and touches outside the overlay still reach the app
			// underneath.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.format = PixelFormat.TRANSLUCENT;
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;

			// The saved LASTX/LASTY position is restored, defaulting to x 0 and y 100, measured
			// from the right-centre anchor set by gravity.
			params.x = SettingsStore.getInt(serviceInstantTranslate.context, "LASTX", 0);
			params.y = SettingsStore.getInt(serviceInstantTranslate.context, "LASTY", 100);

			RippleClass ripple = serviceInstantTranslate.overlayView.findViewById(R.id.content);
			// Each inflation creates a new RippleClass whose running is false, so this block makes
			// the circles visible and starts the ripple on every show.
			if (!ripple.running) {
				for (RippleClass.RippleCircle circleView : ripple.circles) {
					circleView.setVisibility(View.VISIBLE);
				}
				ripple.animatorSet.start();
				ripple.running = true;
			}

			serviceInstantTranslate.windowManager.addView(serviceInstantTranslate.overlayView, params);

			final Handler handler = new Handler();

			// A new Handler is created for each overlay and shared with the drag listener; the
			// OverlayRemover is posted to run after 8000 ms.
			handler.postDelayed(new OverlayRemover(serviceInstantTranslate), 8000);

			View viewById = serviceInstantTranslate.overlayView.findViewById(R.id.linearLayout);
			viewById.setOnTouchListener(new DragTouchListener(serviceInstantTranslate, handler, params, clipText));

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("getMessage2", e.getMessage() + "");
		}

	}

	/**
	 * Removes the view only if it is attached; any exception, such as from a null overlayView,
	 * still clears overlayShown so the next show does not try to remove it again.
	 */
	public final void removeOverlay() {
		try {
			if (overlayView.isAttachedToWindow()) {
				windowManager.removeView(overlayView);
				overlayShown = false;
			}
		} catch (Exception ignore) {
			overlayShown = false;
		}
	}

	/**
	 * Opens the text screen only when both the given source view and translatedView hold text,
	 * which needs translatedView to be non-null; the two placeholder strings are sent as an empty
	 * TARGET.
	 */
	public static void openTextActivity(ServiceInstantTranslate serviceInstantTranslate, TextView nativeText) {
		Intent intent = new Intent(serviceInstantTranslate.context, ActivityText.class);
		if (!nativeText.getText().toString().isEmpty() && !serviceInstantTranslate.translatedView.getText().toString().isEmpty()) {
			intent.putExtra("SOURCE", nativeText.getText().toString());
			String translatedText = serviceInstantTranslate.translatedView.getText().toString();
			if (translatedText.equals("Please try again later") || translatedText.equals("Translating...")) {
				translatedText = "";
			}
			intent.putExtra("TARGET", translatedText);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			serviceInstantTranslate.startActivity(intent);
		}
	}

	public void requestOverlayPermission() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}

		// The package: URI opens this app's own permission page, and NEW_TASK is required because
		// a service has no activity task to start in.
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
