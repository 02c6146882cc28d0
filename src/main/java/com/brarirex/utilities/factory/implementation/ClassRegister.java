package com.brarirex.utilities.factory.implementation;

import com.brarirex.utilities.factory.IClassRegister;

/**
 * One registration of the Factory: the implementation class, its constructor dependency types and,
 * for a singleton, the instance once built.
 */
public class ClassRegister implements IClassRegister {

    private Class klass;
    private Class[] dependences;
    private boolean singleton;
    private Object instance;

    public ClassRegister(Class klass, Class... dependences) {
        this.klass = klass;
        this.dependences = dependences;
    }

    @Override
    public Class getKlass() {
        return klass;
    }

    @Override
    public Class[] getDependences() {
        return dependences;
    }

    @Override
    public boolean isSingleton() {
        return singleton;
    }

    @Override
    public void setSingleton(boolean singleton) {
        this.singleton = singleton;
    }

    @Override
    public Object getInstance() {
        return instance;
    }

    @Override
    public void setInstance(Object instance) {
        this.instance = instance;
    }
}
