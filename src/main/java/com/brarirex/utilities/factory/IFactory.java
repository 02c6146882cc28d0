/*
 * Registry that maps interface classes to implementations and builds instances with their
 * dependencies resolved, either fresh or as singletons. updateRegisters lets an
 * IFactoryClassRegister run a batch of registrations.
 */
package com.brarirex.utilities.factory;

import com.brarirex.utilities.factory.implementation.NewInstanceWithParametersBuilder;

public interface IFactory {

    public IClassRegister register(Class interfaceClass, Class implementationClass, Class... dependences);

    public <T> T getInstanceFor(Class<T> interfaceClass);

    public NewInstanceWithParametersBuilder getInstanceBuilderFor(Class interfaceClass);

    public IClassRegister registerAsSingleton(Class interfaceClass, Class implementationClass, Class... dependences);

    public IClassRegister setSingletonInstanceFor(Class interfaceClass, Object instance);

    public IFactory updateRegisters(IFactoryClassRegister factoryClassRegister);
}
