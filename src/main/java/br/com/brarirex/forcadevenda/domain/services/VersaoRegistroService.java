/*
 * Stores and reads the last synchronized version value for each synchronization type, keeping one
 * record per type. gravar updates the stored value or creates the record, and both methods print
 * SQL errors instead of passing them on.
 */
package br.com.brarirex.forcadevenda.domain.services;

import br.com.brarirex.forcadevenda.domain.models.VersaoRegistro;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IVersaoRegistroRepository;
import br.com.brarirex.forcadevenda.domain.services.interfaces.IVersaoRegistroService;
import br.com.brarirex.forcadevenda.fragments.sincronizacao.enumerador.TipoSincronizacao;

import com.brarirex.utilities.factory.implementation.Factory;

import java.math.BigInteger;
import java.sql.SQLException;

public class VersaoRegistroService implements IVersaoRegistroService {
    private IVersaoRegistroRepository repositorio;

    public VersaoRegistroService(final IVersaoRegistroRepository clienteRepository) {
        repositorio = clienteRepository;
    }

    public static void register() {
        Factory.getInstance()
                .register(
                        IVersaoRegistroService.class,
                        VersaoRegistroService.class,
                        IVersaoRegistroRepository.class);
    }

    @Override
    public void gravar(TipoSincronizacao tipoSincronizacao, BigInteger valor) {
        try {
            VersaoRegistro versaoRegistro  = repositorio.consultarPorTipo(tipoSincronizacao);
            // When no record exists for the type a new one is created with both type and value;
            // otherwise only the value changes.
            if(versaoRegistro ==null) {
                versaoRegistro  = new VersaoRegistro();
                versaoRegistro.setTipo(tipoSincronizacao);
                versaoRegistro.setValor(valor);
            }else{
                versaoRegistro.setValor(valor);
            }
            repositorio.gravar(versaoRegistro);
        } catch (SQLException e) {
            // The error is printed and swallowed, so a caller has no sign the value was not saved.
            e.printStackTrace();
        }
    }

    @Override
    public VersaoRegistro consultarPorTipo(TipoSincronizacao tipo) {
        // Stays null on a SQLException as well as when no record exists, so callers cannot tell
        // those cases apart.
        VersaoRegistro registro = null;
        try {
             registro = repositorio.consultarPorTipo(tipo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return registro;
    }
}
