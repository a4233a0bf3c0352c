package net.obvalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.os.Looper;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of running the program under Robolectric: what the platform would do and
 * Robolectric does not. It runs the app's services as the platform does, reports this machine's network links to the callbacks the app registers,
 * starts the activities the app starts, and runs the main looper until the screen settles.
 */
public final class Host {

	public final Application app = RuntimeEnvironment.getApplication();
	public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private final List<ConnectivityManager.NetworkCallback> linked = new ArrayList<>();
	private final Map<Class<?>, Integer> starts = new HashMap<>();

	/**
	 * The platform instantiates a service when it is first started or bound and hands the binder
	 * to connections that bind it while it runs: each service of the manifest is instantiated here
	 * and its binder registered; it is created when the app starts it.
	 */
	@SuppressWarnings("unchecked")
	public Host() {
		// a device draws frames in real time; Robolectric's choreographer otherwise moves the clock
		// itself for each frame, so a looping animation would never let the looper go idle
		ShadowChoreographer.setPaused(true);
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
		int quiet = 0;
		for (int round = 0; round < 200 && quiet < 12; round++) {
			boolean changed = false;
			Intent service;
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
			for (ActivityController<? extends Activity> c : activities) {
				while ((next = shadowOf(c.get()).getNextStartedActivity()) != null) {
					startActivity(next);
					changed = true;
				}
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
		shadowOf(Looper.getMainLooper()).idle();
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

	/** Delivers a started service's intent; the service is created on its first start. */
	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		try {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			ServiceController<? extends Service> controller = services.get(type);
			if (!starts.containsKey(type))
				controller.create();
			int id = starts.merge(type, 1, Integer::sum);
			controller.get().onStartCommand(intent, 0, id);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The instance of one of the app's services. */
	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> type) {
		return (T) services.get(type).get();
	}

	/** Intents for activities outside the app (system screens, stores, browsers): left to the test. */
	public final List<Intent> external = new ArrayList<>();

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			external.add(intent);
			return;
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			// the platform finishes the activities above a running instance and hands it the intent
			for (int i = 0; i < activities.size(); i++) {
				ActivityController<? extends Activity> c = activities.get(i);
				if (c.get().getClass().getName().equals(component.getClassName()) && !c.get().isFinishing()) {
					for (ActivityController<? extends Activity> above : activities.subList(i + 1, activities.size()))
						above.get().finish();
					c.newIntent(intent);
					return;
				}
			}
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
			activities.add(Robolectric.buildActivity(type, intent).setup());
			showSurfaces(current().getWindow().getDecorView());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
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
