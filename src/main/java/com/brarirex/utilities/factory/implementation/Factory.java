/*
 * Process-wide dependency container in which each interface class maps to a ClassRegister holding
 * the implementation, its dependency classes and its singleton state. getInstanceFor resolves a
 * request in one of three ways: it returns a cached singleton, calls the no-argument constructor,
 * or resolves each dependency recursively and then calls the constructor whose parameter types are
 * exactly those dependency classes. Registrations must be in place before lookups, for example
 * through updateRegisters.
 */
package com.brarirex.utilities.factory.implementation;

import android.util.Log;

import com.brarirex.utilities.factory.IFactory;
import com.brarirex.utilities.factory.IFactoryClassRegister;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class Factory implements IFactory {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static Factory instance = null;
    private Dictionary<Class, ClassRegister> registers;

    private Factory() {
        registers = new Hashtable<>();
    }

    public static Factory getInstance() {
        if (instance == null) {
            instance = new Factory();
        }
        return instance;
    }

    @Override
    public ClassRegister register(Class interfaceClass, Class implementationClass, Class... dependences) {
        // Registering an interface again replaces its entry and discards any singleton instance
        // cached on the old one.
        registers.remove(interfaceClass);

        ClassRegister classRegister = new ClassRegister(implementationClass, dependences);
        registers.put(interfaceClass, classRegister);

        return classRegister;
    }

    @Override
    public <T> T getInstanceFor(Class<T> interfaceClass) {
        Object instance = null;
        ClassRegister classRegister = registers.get(interfaceClass);

        try {
            // A singleton whose cached instance is still null falls through here, is built and is
            // then cached below.
            if (classRegister.isSingleton() && classRegister.getInstance() != null) {
                instance = classRegister.getInstance();
            } else if (classRegister.getDependences().length == 0) {
                // Needs a no-argument constructor that Class.newInstance can reach.
                instance = classRegister.getKlass().newInstance();
                if (classRegister.isSingleton()) {
                    classRegister.setInstance(instance);
                }
            } else {
                Object[] dependenceInstances = getDependences(classRegister);
                // Dependency instances are passed in their declared order, so the implementation
                // needs a constructor whose parameters match the dependency classes exactly and in
                // that order; the builder returns null if no constructor matches.
                instance = getInstanceBuilderFor(interfaceClass).withTypes(classRegister.getDependences()).andValues(dependenceInstances).instantiate();
                if (classRegister.isSingleton()) {
                    classRegister.setInstance(instance);
                }
            }
        } catch (Exception ex) {
            // Any exception raised in the try, including an unresolved dependency, is logged and
            // makes the result null.
            Log.e("Factory", ex.getMessage(), ex);
            instance = null;
        }
        return (T) instance;
    }

    @Override
    public NewInstanceWithParametersBuilder getInstanceBuilderFor(Class interfaceClass) {
        ClassRegister classRegister = registers.get(interfaceClass);
        return new NewInstanceWithParametersBuilder(classRegister.getKlass());
    }

    @Override
    public ClassRegister registerAsSingleton(Class interfaceClass, Class implementationClass, Class... dependences) {
        ClassRegister classRegister = this.register(interfaceClass, implementationClass, dependences);
        // The singleton flag is set on the fresh entry, so it starts with no cached instance.
        classRegister.setSingleton(true);
        return classRegister;
    }

    @Override
    public ClassRegister setSingletonInstanceFor(Class interfaceClass, Object instance) {
        ClassRegister classRegister = registers.get(interfaceClass);
        // The instance is stored only for entries registered as singletons; for other entries the
        // call changes nothing.
        if (classRegister.isSingleton()) {
            classRegister.setInstance(instance);
        }
        return classRegister;
    }

    @Override
    public IFactory updateRegisters(IFactoryClassRegister factoryClassRegister) {
        factoryClassRegister.updateRegisters();
        return this;
    }

    /**
     * Resolves each dependency class in order; the first one that resolves to null stops the whole
     * build with an exception that getInstanceFor catches.
     */
    private Object[] getDependences(ClassRegister classRegister) throws Exception {
        List<Object> dependencesInstances = new ArrayList<>();

        for (Class dependenceClass : classRegister.getDependences()) {
            Object dependence = getInstanceFor(dependenceClass);
            if (dependence != null) {
                dependencesInstances.add(dependence);
            } else {
                throw new Exception("Dependência não pode ser resolvida: " + dependenceClass.getName());
            }
        }
        return dependencesInstances.toArray();
    }
}
