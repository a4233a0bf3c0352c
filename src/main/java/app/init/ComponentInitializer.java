/*
 * Builds one shared registry that turns meta-data entries into created component objects.
 * discoverComponents loads the classes named by marked meta-data keys, then initComponent creates
 * each one through its no-argument constructor, first recursing into the classes its
 * dependencies() list returns. The object from create() is cached in instances, keyed by class.
 * The visiting set lives for one discovery pass, so a class met again while its own dependencies
 * are still being built is reported as a cycle. getInstance creates the shared initializer lazily,
 * under LOCK.
 */
package app.init;

import errors.ComponentException;
import app.util.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.obvalia.mobile.R;

public final class ComponentInitializer {
	public static final Object LOCK = new Object();
	/**
	 * volatile is needed for the double-checked locking in getInstance, so a thread that skips the
	 * lock still sees a fully constructed object.
	 */
	public static volatile ComponentInitializer instance;

	public final Context appContext;
	/**
	 * Cache from component class to the object its create() returned; the containsKey checks make
	 * each class's create() run only once per initializer.
	 */
	public final HashMap instances;
	/**
	 * A set, so a class named twice collapses into one entry; it is never cleared, and repeated
	 * discovery passes re-walk earlier classes, which then hit the cache.
	 */
	public final HashSet components;

	public ComponentInitializer(Context context) {
		appContext = context.getApplicationContext();
		components = new HashSet();
		instances = new HashMap();
	}

	public static ComponentInitializer getInstance(Context ctx) {
		if (instance == null) {
			synchronized (LOCK) {
				// The second check inside the lock stops two racing threads from each building an
				// initializer; once one exists, the ctx of later calls is ignored.
				if (instance == null) {
					instance = new ComponentInitializer(ctx);
				}
			}
		}
		return instance;
	}

	// Registers every meta-data key whose value is the marker string and that names a Component class,
	// then initializes all registered components.
	public final void discoverComponents(Bundle metaData) {
		final String dotTag = appContext.getString(R.string.c_dot);
		if (metaData != null) {
			try {
				HashSet visiting = new HashSet();
				Iterator it = metaData.keySet().iterator();
				while (true) {
					// Creation starts only after every key is scanned, so all marked classes are
					// registered before any create() runs.
					if (!it.hasNext()) {
						Iterator cit = components.iterator();
						while (cit.hasNext()) {
							initComponent(
								(Class) cit.next(),
								visiting
							);
						}
						break;
					}
					final String key = (String) it.next();
					String value = metaData.getString(key, null);
					if (dotTag.equals(value)) {
						Class componentClass = Component.class;
						// Only keys whose value equals the marker are loaded; a marked key that
						// names no class throws ClassNotFoundException, rethrown as
						// ComponentException.
						Class discovered = Class.forName(key);
						if (componentClass.isAssignableFrom(discovered)) {
							components.add(discovered);
						}
					}
				}
			} catch (ClassNotFoundException e) {
				throw new ComponentException(e);
			}
		}
	}

	// Creates the component after its dependencies; the visiting set detects dependency cycles.
	public final synchronized Object initComponent(Class type, HashSet visiting) {
		boolean traceEnabled = AppUtils.isTraceEnabled();
		try {
			if (traceEnabled) {
				Trace.beginSection(type.getSimpleName());
			}
			// Example: A depends on B and B depends on A. Building A puts A in visiting, building
			// B puts B in it, and B's dependency A is still absent from instances, so the nested
			// call lands here and throws.
			if (visiting.contains(type)) {
				throw new IllegalStateException(
					"Cannot initialize " + type.getName() + ". Cycle detected."
				);
			}
			if (!instances.containsKey(type)) {
				visiting.add(type);
				try {
					Component comp = (Component) type.getDeclaredConstructor().newInstance();
					List dependencies = comp.dependencies();
					if (!dependencies.isEmpty()) {
						Iterator dit = dependencies.iterator();
						while (dit.hasNext()) {
							Class dep = (Class) dit.next();
							// A cycle thrown by this nested call reaches the catch below and is
							// wrapped in ComponentException.
							if (!instances.containsKey(dep)) {
								initComponent(dep, visiting);
							}
						}
					}
					// create runs only after every listed dependency sits in instances, so it can
					// rely on them already existing.
					Object instance = comp.create(appContext);
					// Removing the class before caching lets another dependency path reach it
					// again without a false cycle report; that path then finds it in instances.
					visiting.remove(type);
					instances.put(type, instance);
					return instance;
				} catch (Throwable ex) {
					throw new ComponentException(ex);
				}
			}
			return instances.get(type);
		} finally {
			Trace.endSection();
		}
	}
}
