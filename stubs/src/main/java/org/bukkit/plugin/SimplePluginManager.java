// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

/**
 * Keeps the plug-ins, their permissions and their event handlers. A handler is stored in the static
 * HandlerList of its parameter's class (or of the nearest superclass that has one); an event reaches the
 * handlers in its own class's list and in every superclass's list whose parameter type it is an instance of,
 * ordered by priority, then by registration.
 */
public class SimplePluginManager implements PluginManager {

    private final Server server;
    private final List<Plugin> plugins = new ArrayList<>();
    private final Map<String, Permission> permissions = new HashMap<>();
    private final Set<RegisteredListener> registered = Collections.newSetFromMap(new IdentityHashMap<>());
    private long nextOrder;

    public SimplePluginManager(Server server) {
        this.server = server;
    }

    @Override
    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here. It throws the same for an event
            // class without a handler list, where this stub throws IllegalArgumentException.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>();
        Collections.addAll(methods, listener.getClass().getMethods());
        Collections.addAll(methods, listener.getClass().getDeclaredMethods());
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                System.err.println(plugin.getName() + " attempted to register an invalid EventHandler method signature \""
                        + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            Class<? extends Event> eventClass = params[0].asSubclass(Event.class);
            HandlerList handlers = null;
            for (Class<?> c = eventClass; c != null && handlers == null; c = c.getSuperclass()) {
                handlers = declaredHandlerList(c);
            }
            if (handlers == null) {
                throw new IllegalArgumentException("Unable to find handler list for event " + eventClass.getName()
                        + ". Static getHandlerList method required!");
            }
            method.setAccessible(true);
            RegisteredListener rl = new RegisteredListener(listener, plugin, annotation.priority(),
                    annotation.ignoreCancelled(), eventClass, method, nextOrder++);
            handlers.register(rl);
            registered.add(rl);
        }
    }

    @Override
    public void callEvent(Event event) {
        // Bukkit checks the calling thread against the event's async flag and throws on a
        // mismatch. This stub does no such check.
        List<RegisteredListener> listeners = new ArrayList<>();
        Set<HandlerList> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // Bukkit calls only the handlers in the list that the event's getHandlers returns. This
        // walk also reads superclass lists, so handlers registered there also get subclass events
        // that have lists of their own.
        for (Class<?> c = event.getClass(); c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            HandlerList handlers = declaredHandlerList(c);
            if (handlers != null && seen.add(handlers)) {
                synchronized (this) {
                    for (RegisteredListener rl : handlers.getRegisteredListeners()) {
                        if (registered.contains(rl)) {
                            listeners.add(rl);
                        }
                    }
                }
            }
        }
        listeners.sort(Comparator.comparing(RegisteredListener::getPriority).thenComparingLong(rl -> rl.order));
        for (RegisteredListener rl : listeners) {
            if (!rl.getPlugin().isEnabled()) {
                continue;
            }
            try {
                rl.callEvent(event);
            } catch (Throwable ex) {
                System.err.println("Could not pass event " + event.getEventName() + " to " + rl.getPlugin().getName());
                ex.printStackTrace();
            }
        }
    }

    /** The list returned by a static getHandlerList() declared by exactly this class, or null. */
    private static HandlerList declaredHandlerList(Class<?> c) {
        try {
            Method m = c.getDeclaredMethod("getHandlerList");
            if (!Modifier.isStatic(m.getModifiers())) {
                return null;
            }
            m.setAccessible(true);
            return (HandlerList) m.invoke(null);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read the handler list of " + c.getName(), e);
        }
    }

    @Override
    public synchronized void addPermission(Permission perm) {
        String name = perm.getName().toLowerCase(Locale.ENGLISH);
        if (permissions.containsKey(name)) {
            throw new IllegalArgumentException("The permission " + name + " is already defined!");
        }
        permissions.put(name, perm);
    }

    @Override
    public synchronized Permission getPermission(String name) {
        return permissions.get(name.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public synchronized Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    /** Adds the plug-in to this manager if it is not there yet, then enables it through its loader. */
    @Override
    public void enablePlugin(Plugin plugin) {
        synchronized (this) {
            // Bukkit adds a plug-in to this list when loading it and registers its plugin.yml
            // commands on enable. This stub adds it here and registers no commands.
            if (!plugins.contains(plugin)) {
                plugins.add(plugin);
            }
        }
        if (!plugin.isEnabled()) {
            try {
                plugin.getPluginLoader().enablePlugin(plugin);
            } catch (Throwable ex) {
                System.err.println("Error occurred (in the plugin loader) while enabling " + plugin.getName());
                ex.printStackTrace();
            }
        }
    }

    /** Disables through the loader, which also cancels the plug-in's tasks and unregisters its listeners. */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            try {
                plugin.getPluginLoader().disablePlugin(plugin);
            } catch (Throwable ex) {
                System.err.println("Error occurred (in the plugin loader) while disabling " + plugin.getName());
                ex.printStackTrace();
            }
        }
        // Bukkit unregisters handlers only when the plug-in was enabled. This stub drops them in
        // every case.
        unregisterListeners(plugin);
    }

    /** Drops every event handler the plug-in registered. */
    public synchronized void unregisterListeners(Plugin plugin) {
        HandlerList.unregisterAll(plugin);
        registered.removeIf(rl -> rl.getPlugin() == plugin);
    }
}
