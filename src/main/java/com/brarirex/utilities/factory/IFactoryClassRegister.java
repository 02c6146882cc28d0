/*
 * Callback that runs registrations; IFactory.updateRegisters invokes it once per call.
 */
package com.brarirex.utilities.factory;

public interface IFactoryClassRegister {

    public void updateRegisters();
}
