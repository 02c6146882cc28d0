/*
 * Describes one factory entry: its implementation class, constructor dependency classes, singleton
 * flag and cached instance.
 */
package com.brarirex.utilities.factory;

public interface IClassRegister {

    public Class getKlass();

    public Class[] getDependences();

    public boolean isSingleton();

    public void setSingleton(boolean singleton);

    public Object getInstance();

    public void setInstance(Object instance);
}
