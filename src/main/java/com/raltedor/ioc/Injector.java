/*
 * Uses reflection to bind annotated members of an activity or fragment to the views of its layout.
 * The @ContentView layout is looked up on the class and then up its superclasses, and then set or
 * inflated. After that, injectViews walks the same chain: it fills @InjectView fields with
 * findViewById results and attaches one click listener per @OnClick method to each id that method
 * names. Both walks stop at the first class whose name starts with android. or java., so those
 * classes are not scanned.
 */
package com.raltedor.ioc;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltedor.ioc.core.annotation.ContentView;
import com.raltedor.ioc.core.annotation.InjectView;
import com.raltedor.ioc.core.annotation.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sets the layout named by @ContentView, fills @InjectView fields and wires @OnClick methods,
 * private ones included, of the given class and its app superclasses.
 */
public class Injector {
    private static final Injector INSTANCE = new Injector();

    public static Injector getInstance() {
        return INSTANCE;
    }

    public void inject(Activity activity) {
        ContentView contentView = findContentView(activity.getClass());
        if (contentView != null) {
            // The layout must be set before injection, because views are found through the
            // window's decor view. Without @ContentView, injection uses whatever content is
            // already set.
            activity.setContentView(contentView.value());
        }
        injectViews(activity, activity.getWindow().getDecorView());
    }

    /**
     * Inflates the fragment's @ContentView layout (not attached to the container), injects it and
     * returns it; null when the fragment names no layout.
     */
    public View injectView(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        ContentView contentView = findContentView(fragment.getClass());
        if (contentView == null) {
            return null;
        }
        // Passing the container supplies layout parameters, while false leaves attaching to the
        // fragment's host.
        View root = inflater.inflate(contentView.value(), container, false);
        injectViews(fragment, root);
        return root;
    }

    private static ContentView findContentView(Class<?> type) {
        // Subclasses are checked first, so a subclass's @ContentView overrides a superclass's.
        for (Class<?> c = type; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView;
            }
        }
        return null;
    }

    private static void injectViews(final Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (injectView == null) {
                    continue;
                }
                // Allows private fields to be written.
                field.setAccessible(true);
                try {
                    // An id that is not in the layout sets the field to null rather than failing.
                    field.set(target, root.findViewById(injectView.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invoke(target, method, v);
                    }
                };
                // One method can handle several ids, and ids missing from the layout are skipped.
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static void invoke(Object target, Method method, View view) {
        try {
            // A method with no parameters is called without the view; any other method receives
            // the clicked view as its only argument.
            if (method.getParameterTypes().length == 0) {
                method.invoke(target);
            } else {
                method.invoke(target, view);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // Unwraps the method's own exception so it is rethrown as itself; checked exceptions
            // are wrapped in IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
