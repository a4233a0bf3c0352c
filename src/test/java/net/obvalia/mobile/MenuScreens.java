package net.obvalia.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import app.ui.ItemAdapter;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCMediaPush;
import net.dortevo.xctool.XCNetstreamService;
import net.dortevo.xctool.XCVideoInfo;
import net.dortevo.xitool.XIAdapterItem;
import net.obvalia.Host;
import net.obvalia.Peers;

/** The phone menu's screens, driven from the start; each job runs in its own JVM (a class each below). */
abstract class MenuScreens {

	protected void liveStartsAndStopsTheBroadcastInTheEngine() {
		Host host = started();
		Activity live = startBroadcast(host);
		assertTrue(BroadcastManager.getInstance().isBroadcasting());
		String shown = Host.describe(live.getWindow().getDecorView());
		assertTrue(shown, shown.contains("\"On / HD Quality / 8 channels\""));

		row(host, live, 2);
		pick(host, 0); // stop
		assertFalse(BroadcastManager.getInstance().isBroadcasting());
		shown = Host.describe(live.getWindow().getDecorView());
		assertFalse(shown, shown.contains("8 channels"));
	}

	protected void infoShowsThePushedStatisticsAndUnbindsInTheEngine() {
		Host host = started();
		Activity live = startBroadcast(host);
		// the user allows the microphone and the screen capture that starting the broadcast asks for
		Intent microphone = ShareScreenTest.asked(host, Manifest.permission.RECORD_AUDIO);
		host.answer(live, microphone, Activity.RESULT_OK, host.permissionsResult(microphone, true));
		host.answer(live, ShareScreenTest.asked(host, null), Activity.RESULT_OK, Host.projectionGrant());
		// a device asks to watch: bound to the broadcast
		Peers.write("Office Laptop localhost:60151 2", "Phone localhost:60152 asks");
		XCCenterAction.getInstance().sessionResync();
		host.settle();
		List<Integer> notices = new ArrayList<>();
		LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				notices.add(intent.getIntExtra("NOTIFY", 0));
			}
		}, new IntentFilter("net.local.notify.deam"));

		menu(host, 1);
		Activity info = host.current();
		XCMediaPush push = new XCMediaPush();
		push.type = 1;
		// a frame pushed as the capture service does: the engine counts it in its statistics (notice 53)
		XCCenterAction.getInstance().mediaVideoPushBuffer(BroadcastManager.getInstance().getStreamID(1, true), ByteBuffer.allocateDirect(1000), 1000, push, new XCVideoInfo());
		host.settle();
		String shown = Host.describe(info.getWindow().getDecorView());
		assertTrue(shown, shown.contains("kbit(s)/sec"));

		info.findViewById(R.id.ActInfoBottomButtonA).performClick();
		ShadowDialog.getLatestDialog().findViewById(2131296677).performClick();
		host.settle();
		assertTrue(notices.toString(), notices.contains(59));
		assertTrue(BroadcastManager.getInstance().channels.isEmpty());
	}

	protected void instructionsAndAboutShowTheirPages() {
		Host host = started();
		menu(host, 3);
		assertPage(host.current(), "Instructions");
		menu(host, 4);
		assertPage(host.current(), "About");
	}

	protected void exitStopsTheBroadcastAndTheEngineAndFinishes() {
		Host host = started();
		XCNetstreamService engine = host.service(XCNetstreamService.class);
		assertNotNull(shadowOf(engine).getLastForegroundNotification());
		startBroadcast(host);

		menu(host, 5);
		assertFalse(BroadcastManager.getInstance().isBroadcasting());
		assertTrue(shadowOf(engine).isForegroundStopped());
		assertTrue(front.isFinishing());
	}

	protected void grantedNotificationsRestartTheEngine() {
		Host host = started();
		assertTrue(shadowOf(front).getLastRequestedPermission().requestCode == 5000);
		XCNetstreamService engine = host.service(XCNetstreamService.class);
		front.onRequestPermissionsResult(5000, new String[] { "android.permission.POST_NOTIFICATIONS" }, new int[] { PackageManager.PERMISSION_GRANTED });
		host.settle();
		assertFalse(shadowOf(engine).isForegroundStopped());
		assertTrue(XCCenterNotify.getInstance().getNodeState() == 3);
	}

	private Activity front;

	private Host started() {
		Peers.write("Office Laptop localhost:60151 2");
		Host host = new Host();
		front = host.start(ObvaliaActivity.class);
		return host;
	}

	private Activity startBroadcast(Host host) {
		menu(host, 0);
		Activity live = host.current();
		row(host, live, 2);
		pick(host, 1); // start
		return live;
	}

	private static void assertPage(Activity screen, String title) {
		WebView page = find(screen.getWindow().getDecorView(), WebView.class);
		assertTrue(page.getVisibility() == View.VISIBLE);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<h2>" + title + "</h2>"));
	}

	/** Opens the front screen's menu and picks the entry at position. */
	private void menu(Host host, int position) {
		find(front.getWindow().getDecorView(), ImageButton.class).performClick();
		pick(host, position);
	}

	/** Picks the row at position of the list dialog shown last. */
	private static void pick(Host host, int position) {
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		list.getAdapter().getView(position, null, list).performClick();
		host.settle();
	}

	/** Taps the item with this id in the screen's list. */
	private static void row(Host host, Activity screen, int id) {
		RecyclerView list = find(screen.getWindow().getDecorView(), RecyclerView.class);
		List<?> items = ((ItemAdapter) list.getAdapter()).items;
		for (int i = 0; i < items.size(); i++)
			if (((XIAdapterItem) items.get(i)).id == id)
				list.findViewHolderForAdapterPosition(i).itemView.performClick();
		host.settle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return (T) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
