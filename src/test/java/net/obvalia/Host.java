package net.obvalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.projection.IMediaProjection;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.os.Binder;
import android.os.Looper;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part of running the program under Robolectric: what the platform would do and
 * Robolectric does not. It runs the app's services as the platform does, reports this machine's network links to the callbacks the app registers,
 * starts the activities the app starts and hands their results back, tells them when they enter and leave picture-in-picture,
 * and runs the main looper until the screen settles.
 */
public final class Host {

	public final Application app = RuntimeEnvironment.getApplication();
	public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private final List<ConnectivityManager.NetworkCallback> linked = new ArrayList<>();
	private final Map<Class<?>, Integer> starts = new HashMap<>();
	private final List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();

	/**
	 * The platform instantiates a service when it is first started or bound and hands the binder
	 * to connections that bind it while it runs: each service of the manifest is instantiated here
	 * and its binder registered; it is created when the app starts it.
	 */
	@SuppressWarnings("unchecked")
	public Host() {
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
			for (ServiceInfo si : info.services) {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(si.name);
				Intent intent = new Intent(app, type);
				ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
				services.put(type, controller);
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), controller.get().onBind(intent));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// phones and TVs show an activity in a picture-in-picture window
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
		// the device's built-in microphone: a recorder reads what was recorded since it last read
		shadowOf(app.getSystemService(AudioManager.class)).setInputDevices(
				Collections.singletonList(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_MIC).build()));
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInDirectBuffer(java.nio.ByteBuffer buffer, int size, boolean blocking) {
				int n = Math.min(Math.min(buffer.remaining(), size), recorded.get());
				recorded.addAndGet(-n);
				buffer.position(buffer.position() + n);
				return n;
			}
		});
	}

	private final AtomicInteger recorded = new AtomicInteger();

	/**
	 * What the system's screen-capture consent screen returns when the user agrees: the grant
	 * carries the projection's binder, which MediaProjectionManager.getMediaProjection takes.
	 */
	public static Intent projectionGrant() {
		Binder binder = new Binder();
		IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(Host.class.getClassLoader(),
				new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? binder
						: ReflectionHelpers.defaultValueForType(method.getReturnType().getName()));
		binder.attachInterface(projection, IMediaProjection.class.getName());
		return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
	}

	/**
	 * The user answers a system screen (permission dialog, screen-capture consent) that an activity
	 * started for a result: as the screen closes, the activity gets the result, the services
	 * started meanwhile are running, and the activity resumes.
	 */
	public void answer(Activity activity, Intent request, int resultCode, Intent data) {
		ActivityController<? extends Activity> controller = activities.stream().filter(c -> c.get() == activity).findFirst().get();
		controller.pause();
		external.remove(request);
		shadowOf(activity).receiveResult(request, resultCode, data);
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null)
			start(service);
		controller.resume();
		settle();
	}

	/** The permission dialog's result for a request; granted permissions are granted to the app. */
	public Intent permissionsResult(Intent request, boolean grant) {
		String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		int[] results = new int[names.length];
		java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		if (grant)
			shadowOf(app).grantPermissions(names);
		return new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
	}

	/** The audio input: a second of 16-bit sound is recorded, then the recorder's periodic notification posted. */
	public void record(AudioRecord recorder) {
		recorded.set(recorder.getSampleRate() * recorder.getChannelCount() * 2);
		ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
				ReflectionHelpers.ClassParameter.from(Object.class, new WeakReference<>(recorder)),
				ReflectionHelpers.ClassParameter.from(int.class, 3), ReflectionHelpers.ClassParameter.from(int.class, 0),
				ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(Object.class, null));
	}

	/** Starts the launcher activity and follows the app until the screen settles. */
	public Activity start(Class<? extends Activity> launcher) {
		Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, launcher);
		activities.add(Robolectric.buildActivity(launcher, intent).setup());
		showSurfaces(current().getWindow().getDecorView());
		settle();
		return current();
	}

	public Activity current() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/**
	 * Runs the main looper, services, network links and started activities until nothing has
	 * changed for a while. The app's timers run on their own threads in real time, so each round
	 * also gives them real time.
	 */
	public void settle() {
		// a device draws frames in real time; Robolectric's choreographer otherwise moves the clock
		// itself for each frame, so a looping animation would never let the looper go idle
		ShadowChoreographer.setPaused(true);
		int quiet = 0;
		for (int round = 0; round < 200 && quiet < 12; round++) {
			boolean changed = false;
			Intent service;
			while ((service = shadowOf(app).getNextStoppedService()) != null)
				changed |= stop(service);
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				start(service);
				changed = true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
			for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
				if (!linked.contains(callback)) {
					linked.add(callback);
					reportLinks(callback);
					changed = true;
				}
			}
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				startActivity(next);
				changed = true;
			}
			for (ActivityController<? extends Activity> c : new ArrayList<>(activities))
				if (c.get().isFinishing() && callers.containsKey(c.get())) {
					returnResult(c);
					changed = true;
				}
			for (ActivityController<? extends Activity> c : activities) {
				while ((next = shadowOf(c.get()).getNextStartedActivity()) != null) {
					startActivity(next);
					changed = true;
				}
				changed |= finishPageLoads(c.get().getWindow().getDecorView());
				changed |= reportPictureInPicture(c.get());
			}
			for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
				if (c.get().isFinishing()) {
					c.pause().stop().destroy();
					activities.remove(c);
					changed = true;
				}
			}
			if (current() != null && animating(current().getWindow().getDecorView()))
				changed = true;
			quiet = changed ? 0 : quiet + 1;
		}
		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
	}

	/** Whether a view of the tree still runs a view animation (the screen has not settled). */
	private static boolean animating(View view) {
		if (view.getAnimation() != null && !view.getAnimation().hasEnded())
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (animating(((ViewGroup) view).getChildAt(i)))
					return true;
		return false;
	}

	private final Map<Activity, Boolean> pictureInPicture = new HashMap<>();

	/** The platform tells an activity when it enters or leaves picture-in-picture; Robolectric only records the mode. */
	private boolean reportPictureInPicture(Activity activity) {
		boolean mode = activity.isInPictureInPictureMode();
		if (pictureInPicture.getOrDefault(activity, false) == mode)
			return false;
		pictureInPicture.put(activity, mode);
		activity.onPictureInPictureModeChanged(mode, activity.getResources().getConfiguration());
		return true;
	}

	/** The user expands the picture-in-picture window to the full screen again. */
	public void expand(Activity activity) {
		ReflectionHelpers.setField(shadowOf(activity), "isInPictureInPictureMode", false);
		settle();
	}

	/** Delivers a started service's intent; the service is created on its first start. */
	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		try {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			ServiceController<? extends Service> controller = services.get(type);
			if (!starts.containsKey(type))
				controller.create();
			else if (starts.get(type) == 0)
				controller.get().onCreate();
			if (!starts.containsKey(type) || starts.get(type) == 0) {
				ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
				info.service = intent.getComponent();
				running.add(info);
				shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
			}
			int id = starts.merge(type, 1, Integer::sum);
			controller.get().onStartCommand(intent, 0, id);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A stopped service is destroyed (the app unbinds its connections before it stops it); a
	 * later start creates it again and counts its starts from 1.
	 */
	private boolean stop(Intent intent) {
		for (Map.Entry<Class<?>, Integer> e : starts.entrySet())
			if (e.getKey().getName().equals(intent.getComponent().getClassName()) && e.getValue() > 0) {
				e.setValue(0);
				services.get(e.getKey()).get().onDestroy();
				running.removeIf(info -> info.service.getClassName().equals(intent.getComponent().getClassName()));
				shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
				return true;
			}
		return false;
	}

	private final List<WebView> loaded = new ArrayList<>();

	/** The platform's WebView tells its client when a page it was given has loaded. */
	private boolean finishPageLoads(View view) {
		boolean changed = false;
		if (view instanceof WebView && !loaded.contains(view)) {
			ShadowWebView web = shadowOf((WebView) view);
			String url = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().baseUrl : web.getLastLoadedUrl();
			if (url != null && web.getWebViewClient() != null) {
				loaded.add((WebView) view);
				web.getWebViewClient().onPageFinished((WebView) view, url);
				changed = true;
			}
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				changed |= finishPageLoads(((ViewGroup) view).getChildAt(i));
		return changed;
	}

	/** The instance of one of the app's services. */
	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> type) {
		return (T) services.get(type).get();
	}

	/** Intents for activities outside the app (system screens, stores, browsers): left to the test. */
	public final List<Intent> external = new ArrayList<>();

	/** Activities started for a result: the activity that asked, and its intent. */
	private final Map<Activity, Activity> callers = new HashMap<>();
	private final Map<Activity, Intent> requests = new HashMap<>();

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		Activity caller = current();
		int request = shadowOf(caller).getNextStartedActivityForResult().requestCode;
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			external.add(intent);
			return;
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
			// FLAG_ACTIVITY_CLEAR_TOP: an instance of the class in the task finishes, with those above it
			for (int i = 0; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < activities.size(); i++)
				if (activities.get(i).get().getClass() == type)
					activities.subList(i, activities.size()).forEach(a -> a.get().finish());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
			activities.add(c);
			if (request >= 0) {
				callers.put(c.get(), caller);
				requests.put(c.get(), intent);
			}
			showSurfaces(c.get().getWindow().getDecorView());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A finished activity that was started for a result goes away and hands its result to the caller. */
	private void returnResult(ActivityController<? extends Activity> c) {
		Activity done = c.get();
		activities.remove(c);
		c.pause().stop().destroy();
		shadowOf(callers.remove(done)).receiveResult(requests.remove(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/**
	 * The platform creates the surface of a SurfaceView once its window is shown and reports it
	 * to the holder's callbacks (created, then changed with the view's size); Robolectric's holder
	 * only keeps the callbacks.
	 */
	private static void showSurfaces(View view) {
		if (view instanceof SurfaceView) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
				callback.surfaceCreated(holder);
			holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				showSurfaces(((ViewGroup) view).getChildAt(i));
	}

	/** Reports this machine's IPv4 interfaces, as the platform does for a registered callback. */
	private void reportLinks(ConnectivityManager.NetworkCallback callback) {
		try {
			int id = 100;
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nif.isUp())
					continue;
				LinkProperties properties = new LinkProperties();
				properties.setInterfaceName(nif.getName());
				for (InterfaceAddress a : nif.getInterfaceAddresses()) {
					InetAddress address = a.getAddress();
					if (address instanceof Inet4Address)
						properties.addLinkAddress(new LinkAddress(address, a.getNetworkPrefixLength()));
				}
				if (!properties.getLinkAddresses().isEmpty())
					callback.onLinkPropertiesChanged(ShadowNetwork.newInstance(id++), properties);
			}
		} catch (java.net.SocketException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The visible texts of a view tree, one a line. */
	public static String describe(View view) {
		StringBuilder out = new StringBuilder();
		describe(view, out, 0);
		return out.toString();
	}

	private static void describe(View view, StringBuilder out, int depth) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
		if (!text.isEmpty())
			out.append(" \"").append(text).append('"');
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				describe(group.getChildAt(i), out, depth + 1);
		}
	}

	/** Draws the activity's window into a PNG. */
	public static void screenshot(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
