/*
 * Builder that collects a class, constructor parameter types and argument values, then calls that
 * constructor.
 */
package com.brarirex.utilities.factory;

public interface INewInstanceWithParametersBuilder {

    public INewInstanceWithParametersBuilder withClass(Class klass);

    public INewInstanceWithParametersBuilder withTypes(Class... types);

    public INewInstanceWithParametersBuilder andValues(Object... values);

    public Object instantiate();
}
