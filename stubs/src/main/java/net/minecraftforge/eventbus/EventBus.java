// Stand-in for Forge's event bus implementation: listeners in priority order, cancel rules, reflection for @SubscribeEvent.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type == null: unknown until post time (a lambda / method reference). */
    private record Listener(Object owner, EventPriority priority, boolean receiveCanceled, Class<?> type,
                            Consumer<Event> action, long order, Set<Class<?>> rejected) {
    }

    private static final Comparator<Listener> ORDER =
            Comparator.comparing(Listener::priority).thenComparingLong(Listener::order);

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    private volatile List<Listener> sorted = List.of();
    private long counter;

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Class<?> c = cls; c != null && c != Object.class; c = statics ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
                if (ann == null) continue;
                if (Modifier.isStatic(m.getModifiers()) != statics) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + (statics
                            ? " must be static when its class is registered" : " must not be static when an instance is registered"));
                }
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event argument");
                }
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                add(target, ann.priority(), ann.receiveCanceled(), params[0], e -> invoke(m, receiver, e));
            }
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ite) {
            Throwable cause = ite.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException iae) {
            throw new IllegalStateException(iae);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // Forge resolves a lambda's event type from its generic signature when it is added and
        // refuses one it cannot resolve; here declaredType gives null for a lambda, so post hands
        // it each event and remembers the event classes whose cast fails.
        add(consumer, priority, false, declaredType(consumer), cast(consumer));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                              Consumer<T> consumer) {
        add(consumer, priority, receiveCanceled, eventType, cast(consumer));
    }

    @SuppressWarnings("unchecked")
    private static Consumer<Event> cast(Consumer<?> consumer) {
        return (Consumer<Event>) consumer;
    }

    /** The event type of a Consumer class that names it (Consumer<X>); null for lambdas. */
    private static Class<?> declaredType(Consumer<?> consumer) {
        for (Type t : consumer.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                    && p.getActualTypeArguments()[0] instanceof Class<?> c) {
                return c;
            }
        }
        return null;
    }

    private synchronized void add(Object owner, EventPriority priority, boolean receiveCanceled, Class<?> type,
                                  Consumer<Event> action) {
        listeners.add(new Listener(owner, priority, receiveCanceled, type, action, counter++, ConcurrentHashMap.newKeySet()));
        resort();
    }

    private void resort() {
        List<Listener> copy = new ArrayList<>(listeners);
        copy.sort(ORDER);
        sorted = List.copyOf(copy);
    }

    @Override
    public boolean post(Event event) {
        Class<?> eventClass = event.getClass();
        for (Listener l : sorted) {
            if (l.type != null && !l.type.isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) {
                l.action.accept(event);
                continue;
            }
            if (l.rejected.contains(eventClass)) continue;
            try {
                l.action.accept(event);
            } catch (ClassCastException cce) {
                // Thrown by the method reference's own cast (its frame is hidden, so the top frame is
                // this method): the listener takes another event type. Else the listener's body failed.
                StackTraceElement[] st = cce.getStackTrace();
                boolean atBridge = st.length > 0 && (st[0].getClassName().equals(EventBus.class.getName())
                        || st[0].getClassName().contains("$$Lambda"));
                if (!atBridge) throw cce;
                l.rejected.add(eventClass);
            }
        }
        return event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + sorted.size() + " listeners]";
    }
}
