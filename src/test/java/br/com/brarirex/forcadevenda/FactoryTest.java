/*
 * One test walks the Factory returned by getInstance through three registrations in order: a
 * singleton repository, a service built with it, then a replacement service mapping whose
 * dependency has no registration.
 */
package br.com.brarirex.forcadevenda;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brarirex.utilities.factory.implementation.Factory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Factory builds each registered class with its registered dependencies, keeps singletons, and
 * gives null for a class whose dependency can't be built.
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryTest {

    public interface IRepositorio {
    }

    public interface IServico {
    }

    public interface ISemRegistro {
    }

    public static class Repositorio implements IRepositorio {
    }

    /**
     * Keeps the injected repository so the test can compare the two services' repositories by
     * identity.
     */
    public static class Servico implements IServico {
        final IRepositorio repositorio;

        public Servico(IRepositorio repositorio) {
            this.repositorio = repositorio;
        }
    }

    /**
     * Its only constructor needs an ISemRegistro, which is never registered.
     */
    public static class ServicoSemDependencia implements IServico {
        public ServicoSemDependencia(ISemRegistro semRegistro) {
        }
    }

    @Test
    public void resolveDependenciasESingletons() {
        Factory factory = Factory.getInstance();
        factory.registerAsSingleton(IRepositorio.class, Repositorio.class);
        factory.register(IServico.class, Servico.class, IRepositorio.class);

        Servico primeiro = (Servico) factory.getInstanceFor(IServico.class);
        Servico segundo = (Servico) factory.getInstanceFor(IServico.class);
        // Two lookups give two services, yet both hold the one singleton repository.
        assertNotSame(primeiro, segundo);
        assertSame(primeiro.repositorio, segundo.repositorio);

        // Registering IServico again replaces Servico, so the lookup now fails on ISemRegistro and
        // returns null.
        factory.register(IServico.class, ServicoSemDependencia.class, ISemRegistro.class);
        assertNull(factory.getInstanceFor(IServico.class));
    }
}
