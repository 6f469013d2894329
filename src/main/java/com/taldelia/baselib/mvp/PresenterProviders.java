/*
 * inject does all the work once per host. It finds the nearest @CreatePresenter on the host's
 * class chain and creates each listed presenter with its no-argument constructor. It then writes
 * them into @PresenterVariable fields whose type they fit. The returned object keeps the
 * presenters in annotation order; getPresenter reads them by position and PresenterDispatch walks
 * the same list. Without the annotation the list is empty and no field is set.
 */
package com.taldelia.baselib.mvp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the presenters named by the host's {@link CreatePresenter} and puts them into the host's
 * {@link PresenterVariable} fields.
 */
public final class PresenterProviders {

    private final List<BasePresenter> mPresenters = new ArrayList<>();

    private PresenterProviders() {
    }

    /**
     * @param host an activity, fragment or dialog fragment
     */
    public static PresenterProviders inject(Object host) {
        PresenterProviders providers = new PresenterProviders();
        CreatePresenter createPresenter = null;
        // The search runs from the host's own class upward and stops at the first class carrying
        // the annotation, so a subclass's list replaces a superclass's.
        for (Class<?> c = host.getClass(); c != null && createPresenter == null; c = c.getSuperclass()) {
            createPresenter = c.getAnnotation(CreatePresenter.class);
        }
        if (createPresenter != null) {
            for (Class<?> presenterClass : createPresenter.presenter()) {
                try {
                    // Each class needs an accessible no-argument constructor; a missing or
                    // throwing constructor, or a class that is not a BasePresenter, ends in a
                    // RuntimeException naming the class.
                    providers.mPresenters.add((BasePresenter) presenterClass.getDeclaredConstructor().newInstance());
                } catch (Exception e) {
                    throw new RuntimeException("cannot create presenter " + presenterClass.getName(), e);
                }
            }
        }
        // Fields are matched by type, private ones and those of superclasses included.
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(PresenterVariable.class) == null) {
                    continue;
                }
                for (BasePresenter presenter : providers.mPresenters) {
                    // The first presenter in annotation order whose class fits the field type is
                    // assigned. Two fields of the same type get the same presenter, a field typed
                    // as BasePresenter gets the first one, and a field with no fitting presenter
                    // stays unchanged.
                    if (field.getType().isInstance(presenter)) {
                        try {
                            // setAccessible lets private fields be written too.
                            field.setAccessible(true);
                            field.set(host, presenter);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException("cannot set presenter field " + field.getName(), e);
                        }
                        break;
                    }
                }
            }
        }
        return providers;
    }

    /**
     * @return the presenter at this position of {@link CreatePresenter#presenter()}, or null when
     * the host declares fewer
     */
    @SuppressWarnings("unchecked")
    public <P extends BasePresenter> P getPresenter(int index) {
        // Example: with two presenters declared, index 2 or -1 returns null.
        if (index < 0 || index >= mPresenters.size()) {
            return null;
        }
        // The cast is unchecked, so a wrong P shows up as a ClassCastException where the caller
        // assigns the result.
        return (P) mPresenters.get(index);
    }

    List<BasePresenter> getPresenters() {
        // Returns the internal list itself, not a copy.
        return mPresenters;
    }
}
