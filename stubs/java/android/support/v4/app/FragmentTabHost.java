// Stand-in for the support library's FragmentTabHost, which support-v4 r7 lacks. Written from its
// callers (MainActivity, EpaperTableFragment) and TabHost's API: each tab shows a Fragment in the
// container given to setup(); switching tabs hides the old tab's fragment and shows (or first adds)
// the new one, keeping its views: r7's ViewPager cannot restore its state while the manager runs a
// transaction, so a tab holding one (RecommendFragment) could not be detached and attached again. A
// missing TabWidget or tabcontent is added, hidden, since the app picks tabs with its own RadioGroup.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private View nestedContainer;
	private String currentTag;

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		if (findViewById(android.R.id.tabs) == null) {
			TabWidget tabWidget = new TabWidget(context);
			tabWidget.setId(android.R.id.tabs);
			tabWidget.setVisibility(View.GONE);
			addView(tabWidget, new LayoutParams(0, 0));
		}
		if (findViewById(android.R.id.tabcontent) == null) {
			FrameLayout tabContent = new FrameLayout(context);
			tabContent.setId(android.R.id.tabcontent);
			addView(tabContent, new LayoutParams(0, 0));
		}
		super.setup();
		// r7 has no child fragment manager: the activity's manager looks a container up in the
		// whole window, where the first view with this id is an outer one. A tab host nested in a
		// fragment so gives its container an id of its own (see addTab).
		View container = findViewById(containerId);
		if (container != null && context instanceof Activity
				&& ((Activity) context).findViewById(containerId) != container) {
			nestedContainer = container;
		}
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		setOnTabChangedListener(this);
	}

	public void addTab(TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
		TabInfo tab = new TabInfo(tabSpec.getTag(), fragmentClass, args);
		if (nestedContainer != null && tabs.isEmpty()) {
			// Made from the id and the first tag, so it is the same each time the view is made
			// again and fragments kept from before find their container; below the resource ids.
			containerId = 0x00800000 | ((containerId + ":" + tab.tag).hashCode() & 0x007FFFFF);
			// The support library's FragmentTabHost never gives the container a new id; this one
			// does so only for a host whose container is nested.
			nestedContainer.setId(containerId);
		}
		// A fragment left under this tag (restored state, or an earlier view of the same nested
		// host) is reused if it sits in this container; one in another container is dropped.
		Fragment existing = fragmentManager.findFragmentByTag(tab.tag);
		if (existing != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (existing.getId() == containerId) {
				tab.fragment = existing;
				transaction.detach(existing);
			} else {
				// The support library's addTab only detaches a fragment it finds under the tag and
				// never removes one.
				transaction.remove(existing);
			}
			transaction.commit();
		}
		tabs.add(tab);
		tabSpec.setContent(new EmptyContentFactory(context));
		super.addTab(tabSpec);
		// TabHost reports the first tab as it is added; a TabHost that does not (Robolectric's)
		// gets it shown here.
		if (currentTag == null) {
			onTabChanged(getCurrentTabTag());
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		currentTag = tabId;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tabId)) {
				if (tab.fragment == null) {
					tab.fragment = Fragment.instantiate(context, tab.fragmentClass.getName(), tab.args);
					transaction.add(containerId, tab.fragment, tab.tag);
				} else {
					if (tab.fragment.isDetached()) {
						transaction.attach(tab.fragment);
					}
					transaction.show(tab.fragment);
				}
			} else if (tab.fragment != null && !tab.fragment.isDetached()) {
				transaction.hide(tab.fragment);
			}
		}
		transaction.commit();
		// Before the host is in a window (onCreate, or a fragment's onCreateView, which runs inside
		// the manager) the commit runs later, once the container can be found.
		if (isAttachedToWindow()) {
			fragmentManager.executePendingTransactions();
		}
	}

	static final class TabInfo {
		final String tag;
		final Class<?> fragmentClass;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> fragmentClass, Bundle args) {
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
	}

	/** The tab's own content is an empty view; the fragment is shown in the container instead. */
	static final class EmptyContentFactory implements TabContentFactory {
		private final Context context;

		EmptyContentFactory(Context context) {
			this.context = context;
		}

		@Override
		public View createTabContent(String tag) {
			return new View(context);
		}
	}
}
