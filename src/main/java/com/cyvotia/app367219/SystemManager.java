/*
 * Owns every app module as a lifecycle component, keyed by an integer slot and also kept in
 * registration order. getInstance registers fresh module instances whenever the manager is not
 * initialized. start creates the modules in registration order, and the resume, pause, show and
 * hide callbacks fan out in that same order. stop tears the modules down in reverse and clears the
 * registry. Each component call sits in its own try block, so a failing module is reported through
 * ErrorReporter and the rest still run, and modules whose isEnabled returns false are skipped on
 * every pass.
 */
package com.cyvotia.app367219;

import android.content.Context;

import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.module.AdModule;
import com.cyvotia.app367219.module.AnalyticsModule;
import com.cyvotia.app367219.module.ConfigModule;
import com.cyvotia.app367219.module.ConnectivityModule;
import com.cyvotia.app367219.module.DatabaseModule;
import com.cyvotia.app367219.module.DisplayModule;
import com.cyvotia.app367219.module.FeedModule;
import com.cyvotia.app367219.module.ImageModule;
import com.cyvotia.app367219.module.LinkModule;
import com.cyvotia.app367219.module.Lifecycle;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.module.MessageRouter;
import com.cyvotia.app367219.module.NetworkModule;
import com.cyvotia.app367219.module.SessionModule;
import com.cyvotia.app367219.module.ViewSwitcherModule;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Singeton manager responsible for the creation, tear down, and
 * singleton access to all managed components.<br/>
 * <br/>
 * Managed components must implement the Lifecycle interface.  The
 * System Manager creates them in registration order and destroys
 * them in reverse order.
 * 
 *
 */
public final class SystemManager implements Lifecycle {

	/**
	 * The singleton instance of SystemManager.
	 */
	private static SystemManager INSTANCE = new SystemManager();

	/**
	 * Slot keys for the component map; each typed getter reads the same key that getInstance
	 * registers under, so both must change together.
	 */
	public static int LOGGER_SLOT = 10;
	private static int DISPLAY_SLOT = 20;
	private static int CONFIG_SLOT = 30;
	private static int NETWORK_SLOT = 40;
	private static int IMAGE_SLOT = 50;
	private static int ROUTER_SLOT = 60;
	private static int LINK_SLOT = 70;
	private static int AD_SLOT = 80;
	private static int ANALYTICS_SLOT = 90;
	private static int SESSION_SLOT = 100;
	private static int VIEW_SWITCHER_SLOT = 110;
	private static int CONNECTIVITY_SLOT = 120;
	private static int DATABASE_SLOT = 130;
	private static int FEED_SLOT = 140;
	
	/**
	 * A map of components actively managed.
	 */
	private Map components = new TreeMap();
	/**
	 * Registration order, which drives start and every notification; it is not slot order, since
	 * DATABASE_SLOT (130) is registered sixth, right after IMAGE_SLOT (50).
	 */
	private List orderedComponents = Collections.synchronizedList(new LinkedList());
	/**
	 * Reverse copy of orderedComponents, rebuilt by each start and walked by stop; stop does not
	 * clear it, and the next start rebuilds it from scratch.
	 */
	private List reversedComponents = Collections.synchronizedList(new LinkedList());
	
	/**
	 * False before the first getInstance and again after stop, which makes the next getInstance
	 * register a whole new set of module instances.
	 */
	private boolean initialized = false;
	
	/**
	 * Private to restrict creation to the singleton instance.
	 */
	private SystemManager() {
	}
	
	/**
     * Use this static instance accessor method to get singleton access 
     * to the System Manager.  The components are registered on the
     * first access after creation or after the manager was stopped.
     * 
     * @return the system manager instance.
     */
    public static SystemManager getInstance() { 
    	// Registration is lazy: after stop clears the registry, the next call builds new instances
    	// of every module, and those need start to be called again.
    	if(!INSTANCE.initialized)
    	{
    		INSTANCE.register(LOGGER_SLOT, new LoggerModule());
    		INSTANCE.register(DISPLAY_SLOT, new DisplayModule());
    		INSTANCE.register(CONFIG_SLOT, new ConfigModule());
    		INSTANCE.register(NETWORK_SLOT, new NetworkModule());
    		INSTANCE.register(IMAGE_SLOT, new ImageModule());
    		INSTANCE.register(DATABASE_SLOT, new DatabaseModule());
    		INSTANCE.register(ROUTER_SLOT, new MessageRouter());
    		INSTANCE.register(LINK_SLOT, new LinkModule());
    		INSTANCE.register(AD_SLOT, new AdModule());
    		INSTANCE.register(ANALYTICS_SLOT, new AnalyticsModule());
    		INSTANCE.register(SESSION_SLOT, new SessionModule());
    		INSTANCE.register(VIEW_SWITCHER_SLOT, new ViewSwitcherModule());
    		INSTANCE.register(CONNECTIVITY_SLOT, new ConnectivityModule());
    		INSTANCE.register(FEED_SLOT, new FeedModule());
    		
    		INSTANCE.initialized = true;
    	}
    	
		return INSTANCE;
    }

	/**
	 * The manager itself always reports enabled, unlike the components it checks in each loop.
	 */
	@Override
	public final boolean isEnabled() {
		return true;
	}

	public final LoggerModule getLoggerModule() {
		// The cast relies on getInstance putting the matching module type in each slot; a
		// mismatched registration would throw ClassCastException here.
		return (LoggerModule)getComponent(LOGGER_SLOT);
	}

	public final DisplayModule getDisplayModule() {
		return (DisplayModule)getComponent(DISPLAY_SLOT);
	}

	public final ConfigModule getConfigModule() {
		return (ConfigModule)getComponent(CONFIG_SLOT);
	}

	public final NetworkModule getNetworkModule() {
		return (NetworkModule)getComponent(NETWORK_SLOT);
	}

	public final ImageModule getImageModule() {
		return (ImageModule)getComponent(IMAGE_SLOT);
	}

	public final MessageRouter getMessageRouter() {
		return (MessageRouter)getComponent(ROUTER_SLOT);
	}

	public final LinkModule getLinkModule() {
		return (LinkModule)getComponent(LINK_SLOT);
	}

	public final AdModule getAdModule() {
		return (AdModule)getComponent(AD_SLOT);
	}

	public final AnalyticsModule getAnalyticsModule() {
		return (AnalyticsModule)getComponent(ANALYTICS_SLOT);
	}
	
	public final SessionModule getSessionModule() {
		return (SessionModule)getComponent(SESSION_SLOT);
	}

	public final ViewSwitcherModule getViewSwitcherModule() {
		return (ViewSwitcherModule)getComponent(VIEW_SWITCHER_SLOT);
	}

	public final ConnectivityModule getConnectivityModule() {
		return (ConnectivityModule)getComponent(CONNECTIVITY_SLOT);
	}

	public final DatabaseModule getDatabaseModule() {
		return (DatabaseModule)getComponent(DATABASE_SLOT);
	}
	
	public final FeedModule getFeedModule() {
		return ((FeedModule)getComponent(FEED_SLOT));
	}
	
	/**
	 * A repeated slot replaces the map entry, but both instances stay in orderedComponents, so
	 * both still receive lifecycle calls.
	 */
	private void register(int slot, Lifecycle lifecycle) {
		components.put(slot, lifecycle);
		orderedComponents.add(lifecycle);
	}
	
	/**
	 * Returns null for a slot with no registered component, including every slot after stop until
	 * getInstance registers again; the typed getters then return null too.
	 */
	public final Lifecycle getComponent(int key) {
		return (Lifecycle)components.get(key);
	}
	
	@Override
	public final synchronized void start(Context context) {
		Iterator it;

		// Building the reverse list here, after all registrations, makes stop's order the exact
		// mirror of start's; for example, the logger starts first and is stopped last.
		reversedComponents.clear();
		reversedComponents.addAll(orderedComponents);
		Collections.reverse(reversedComponents);
		
		// Create the managed components
		it = orderedComponents.iterator();
		while(it.hasNext()) {
			// The per-component try keeps a failure in one module from stopping the later modules
			// from starting.
			try {
				Lifecycle lifecycle = (Lifecycle)it.next();
				if(lifecycle.isEnabled()) {
					LoggerModule.getLogger().info("Creating " + lifecycle.getClass().getSimpleName());
					lifecycle.start(context);
				}
			}catch (Exception e1) {
				ErrorReporter.report(e1);
			}				
		}
		LoggerModule.getLogger().info("System Manager Created");
	}
	
	@Override
	public final synchronized void stop(Context context) {
		Iterator it;
		// Destroy the managed components
		it = reversedComponents.iterator();
		while(it.hasNext()) {
			try {
				Lifecycle lifecycle = (Lifecycle)it.next();
				// Disabled components are skipped on stop as well, so a component must report the
				// same isEnabled value at start and stop to be torn down after being created.
				if(lifecycle.isEnabled()) {
					LoggerModule.getLogger().info("Destroying " + lifecycle.getClass().getSimpleName());
					lifecycle.stop(context);
				}
			}catch (Exception e1) {
				ErrorReporter.report(e1);
			}
		}

		// Only the forward structures are cleared; after this, getters on a held instance return
		// null until getInstance registers again.
		components.clear();
		orderedComponents.clear();
		
		initialized = false;
	
		LoggerModule.getLogger().info("System Manager Destroyed");

	}

	@Override
	public final synchronized void onResume(Context context) {
		Iterator it;
		// Notify the managed components
		it = orderedComponents.iterator();
		while(it.hasNext()) {
			try {
				Lifecycle lifecycle = (Lifecycle)it.next();
				if(lifecycle.isEnabled()) {
					lifecycle.onResume(context);
				}
			}catch (Exception e1) {
				ErrorReporter.report(e1);
			}
		}
	}

	@Override
	public final synchronized void onPause(Context context) {
		Iterator it;
		// Notify the managed components
		it = orderedComponents.iterator();
		while(it.hasNext()) {
			try {
				Lifecycle lifecycle = (Lifecycle)it.next();
				if(lifecycle.isEnabled()) {
					lifecycle.onPause(context);
				}
			}catch (Exception e1) {
				ErrorReporter.report(e1);
			}
		}
	}

	@Override
	public final synchronized void onShow(Context context) {
		Iterator it;
		// Notify the managed components
		it = orderedComponents.iterator();
		while(it.hasNext()) {
			try {
				Lifecycle lifecycle = (Lifecycle)it.next();
				if(lifecycle.isEnabled()) {
					lifecycle.onShow(context);
				}
			}catch (Exception e1) {
				ErrorReporter.report(e1);
			}
		}
	}

	@Override
	public final synchronized void onHide(Context context) {
		Iterator it;
		// Notify the managed components
		it = orderedComponents.iterator();
		while(it.hasNext()) {
			try {
				Lifecycle lifecycle = (Lifecycle)it.next();
				if(lifecycle.isEnabled()) {
					lifecycle.onHide(context);
				}
			}catch (Exception e1) {
				ErrorReporter.report(e1);
			}
		}
	}
	
}
