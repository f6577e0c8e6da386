// Stand-in for the Bukkit API: registers listeners' event handlers and hands each event to them.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Method> handlers = new ArrayList<Method>();
	public void registerEvents(Listener listener, JavaPlugin plugin){
		for(Method method : listener.getClass().getMethods()){
			if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1){
				listeners.add(listener);
				handlers.add(method);
			}
		}
	}
	// Calls every handler whose parameter takes this event's type or one it extends.
	public void callEvent(Event event){
		for(int i = 0; i < handlers.size(); i++){
			Method handler = handlers.get(i);
			if(handler.getParameterTypes()[0].isInstance(event)){
				try{
					handler.invoke(listeners.get(i), event);
				}
				catch(InvocationTargetException e){
					throw new RuntimeException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.getName(), e.getCause());
				}
				catch(IllegalAccessException e){
					throw new RuntimeException(e);
				}
			}
		}
	}
}
