package com.torrevan.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torrevan.android.stubs.FeedServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone's part, under Robolectric: starts the feed server stand-in and the launcher
 * activity, hands each started service intent to the service the manifest resolves it to,
 * follows each started activity, idles the loopers, and reads what the screen shows. Used by
 * the start (Start) and by the tests.
 */
public class Phone {

	private static final long QUIET_MS = 500;
	private static final long MAX_IDLE_MS = 15000;
	private static final long PHONE_MS = 6000;
	private static final long FRAME_MS = 100;

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/** Intents started that no component of the app takes (links, players, stores). */
	public final List<Intent> outside = new ArrayList<Intent>();
	/** Service intents handed to the app's services, in order. */
	public final List<Intent> ran = new ArrayList<Intent>();

	/** Starts the feed server and the launcher activity, and runs until nothing is pending. */
	public Phone start() throws java.io.IOException {
		FeedServer.start(FeedServer.PORT);
		// the phone's media player takes any stream, as an hour-long one prepared in 100 ms
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3600000, 100));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		open(launch);
		idle();
		return this;
	}

	public Activity current() {
		return stack.get(stack.size() - 1).get();
	}

	/** The phone loses its network: the app's syncs then fetch nothing. */
	public static void loseNetwork() {
		shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Turns the phone: the current activity is destroyed and made anew from its saved state. */
	public Phone recreate() {
		stack.get(stack.size() - 1).recreate();
		idle();
		return this;
	}

	/** The user leaves the current screen for a moment (pause, stop) and comes back to it. */
	public Phone leaveAndReturn() {
		stack.get(stack.size() - 1).pause().stop().restart().start().resume();
		idle();
		return this;
	}

	/** Clicks the view with that id name; "name:N" clicks item N of a list, or turns a pager to page N. */
	public Phone click(String target) {
		String[] parts = target.split(":");
		View view = find(parts[0]);
		if (view == null) {
			throw new IllegalArgumentException("no view " + parts[0] + " on " + current().getClass().getSimpleName());
		}
		if (parts.length == 1) {
			view.performClick();
		} else if (view instanceof ViewPager) {
			((ViewPager) view).setCurrentItem(Integer.parseInt(parts[1]));
		} else {
			AdapterView<?> list = view instanceof AdapterView ? (AdapterView<?>) view
					: (AdapterView<?>) ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) view).getRefreshableView();
			int position = Integer.parseInt(parts[1]) + (list instanceof android.widget.ListView
					? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
			list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		}
		idle();
		return this;
	}

	/** Long-presses item N of the list with that id name. */
	public Phone longClick(String listId, int index) {
		AdapterView<?> list = (AdapterView<?>) ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) find(listId))
				.getRefreshableView();
		int position = index + ((android.widget.ListView) list).getHeaderViewsCount();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		idle();
		return this;
	}

	/** Pulls the list with that id name down with a finger, as far as the screen goes, and lets go. */
	public Phone pull(String listId) {
		View list = find(listId);
		long time = android.os.SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, 1, 0));
		for (int y = 1; y < list.getHeight(); y += 10) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, x, list.getHeight(), 0));
		idle();
		return this;
	}

	/** Clicks the shown view whose text is that text (a menu item, a dialog button). */
	public Phone clickText(String text) {
		View view = findText(current().getWindow().getDecorView(), text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (view == null && dialog != null && dialog.isShowing()) {
			view = findText(dialog.getWindow().getDecorView(), text);
		}
		view.performClick();
		idle();
		return this;
	}

	private static View findText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
				|| text.equals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public View find(String idName) {
		int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
		View found = id == 0 ? null : current().getWindow().getDecorView().findViewById(id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (found == null && id != 0 && dialog != null && dialog.isShowing()) {
			found = dialog.findViewById(id);
		}
		return found;
	}

	/**
	 * Runs the main looper, the started services and activities until nothing is pending, then
	 * lets the phone's clock run on for PHONE_MS in frames, drawing the screen each frame (the
	 * host draws nothing by itself, and scrolls advance as they are drawn).
	 */
	public void idle() {
		settle();
		for (long t = 0; t < PHONE_MS; t += FRAME_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(FRAME_MS));
			View decor = current().getWindow().getDecorView();
			if (decor.getWidth() > 0 && decor.getHeight() > 0) {
				decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(),
						decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
			}
			runServices();
			followActivities();
		}
		settle();
	}

	/** Runs what is due now, and waits for background work, until all stays quiet (bounded). */
	private void settle() {
		long end = System.currentTimeMillis() + MAX_IDLE_MS;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			busy |= runServices();
			busy |= followActivities();
			if (busy) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > QUIET_MS) {
				return;
			}
			sleep(20);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean runServices() {
		boolean busy = false;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			busy = true;
			ran.add(intent);
			Class cls = componentClass(intent, true);
			if (cls == null) {
				outside.add(intent);
			} else if (IntentService.class.isAssignableFrom(cls)) {
				Robolectric.buildIntentService(cls, intent).create().handleIntent().destroy();
			} else {
				ServiceController controller = services.get(cls.getName());
				if (controller == null) {
					controller = Robolectric.buildService(cls, intent).create();
					services.put(cls.getName(), controller);
				}
				controller.withIntent(intent).startCommand(0, 1);
			}
		}
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			busy = true;
			Class cls = componentClass(intent, true);
			ServiceController controller = cls == null ? null : services.remove(cls.getName());
			if (controller != null) {
				controller.destroy();
			}
		}
		return busy;
	}

	private boolean followActivities() {
		boolean moved = false;
		if (!stack.isEmpty() && current().isFinishing()) {
			moved = true;
			stack.remove(stack.size() - 1).pause().stop().destroy();
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).restart().start().resume().visible();
			}
		}
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			moved = true;
			open(intent);
		}
		return moved;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void open(Intent intent) {
		Class cls = componentClass(intent, false);
		if (cls == null) {
			outside.add(intent);
			return;
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass() == cls) {
					while (stack.size() > i + 1) {
						stack.remove(stack.size() - 1).pause().stop().destroy();
					}
					ActivityController top = stack.get(i);
					top.newIntent(intent);
					top.restart().start().resume().visible();
					return;
				}
			}
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(Robolectric.buildActivity(cls, intent).setup());
	}

	private Class<?> componentClass(Intent intent, boolean service) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = service ? RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0)
					: RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				return null;
			}
			String name = service ? info.serviceInfo.name : info.activityInfo.name;
			String pkg = service ? info.serviceInfo.packageName : info.activityInfo.packageName;
			component = new ComponentName(pkg, name);
		}
		if (!component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			return null;
		}
		try {
			return Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** The texts the screen shows: the current activity's visible text views, a dialog, a toast. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(current().getWindow().getDecorView(), texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), texts);
		}
		if (ShadowToast.getLatestToast() != null) {
			texts.add("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		return texts;
	}

	public String screen() {
		StringBuilder out = new StringBuilder("== " + current().getClass().getSimpleName() + " ==\n");
		for (String text : texts()) {
			out.append(text).append('\n');
		}
		return out.toString();
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof android.widget.ViewSwitcher) {
			// Under the host, ViewSwitcher.getNextView() always answers child 1, so a
			// TextSwitcher's latest text can sit on its hidden child: read whichever child has one.
			android.widget.ViewSwitcher switcher = (android.widget.ViewSwitcher) view;
			for (int i = 0; i < switcher.getChildCount(); i++) {
				View child = switcher.getChildAt(i);
				if (child instanceof TextView && ((TextView) child).getText().length() > 0) {
					texts.add(((TextView) child).getText().toString().trim());
				}
			}
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The last of the intents that ran or left the app. */
	public static Intent last(List<Intent> intents) {
		return intents.get(intents.size() - 1);
	}

	/** Whether the image worker has set the decoded image (faded in or not) on the view. */
	public static boolean loaded(View image) {
		android.graphics.drawable.Drawable drawable = ((android.widget.ImageView) image).getDrawable();
		return drawable instanceof android.graphics.drawable.BitmapDrawable
				|| drawable instanceof android.graphics.drawable.TransitionDrawable;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
