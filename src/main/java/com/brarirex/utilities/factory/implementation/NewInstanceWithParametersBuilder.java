/*
 * Calls a declared constructor of a class, chosen by exact parameter types, with the given
 * argument values and returns the new object.
 */
package com.brarirex.utilities.factory.implementation;

import com.brarirex.utilities.factory.INewInstanceWithParametersBuilder;

import java.lang.reflect.Constructor;

public class NewInstanceWithParametersBuilder implements INewInstanceWithParametersBuilder {

    /**
     * Starts as the class given to the constructor and can be replaced with withClass before
     * instantiate.
     */
    private Class klass;
    private Class[] types;
    private Object[] values;

    public NewInstanceWithParametersBuilder(Class klass) {
        this.klass = klass;
    }

    @Override
    public INewInstanceWithParametersBuilder withClass(Class klass) {
        this.klass = klass;
        return this;
    }

    @Override
    public NewInstanceWithParametersBuilder withTypes(Class... types) {
        this.types = types;
        return this;
    }

    @Override
    public NewInstanceWithParametersBuilder andValues(Object... values) {
        this.values = values;
        return this;
    }

    @Override
    public Object instantiate() {
        Object instance = null;
        try {
            // getDeclaredConstructor matches parameter types exactly, not by subtype. Any failure,
            // such as no matching constructor or an exception thrown inside the constructor, is
            // swallowed and null is returned.
            Constructor constructor = klass.getDeclaredConstructor(types);
            instance = constructor.newInstance((Object[]) values);
        } catch (Exception ignored) {
        }
        return instance;
    }
}
