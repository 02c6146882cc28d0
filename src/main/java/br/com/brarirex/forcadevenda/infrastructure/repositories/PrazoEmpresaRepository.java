/*
 * Links payment terms (Prazo) to companies (Empresa) as PrazoEmpresa records. It hands saving,
 * bulk removal and the link check to IPrazoEmpresaProvider and passes any SQLException on.
 */
package br.com.brarirex.forcadevenda.infrastructure.repositories;

import br.com.brarirex.forcadevenda.domain.models.Empresa;
import br.com.brarirex.forcadevenda.domain.models.Prazo;
import br.com.brarirex.forcadevenda.domain.models.PrazoEmpresa;
import br.com.brarirex.forcadevenda.domain.repositories.interfaces.IPrazoEmpresaRepository;
import br.com.brarirex.forcadevenda.infrastructure.providers.interfaces.IPrazoEmpresaProvider;

import com.brarirex.utilities.factory.implementation.Factory;

import java.sql.SQLException;

public class PrazoEmpresaRepository implements IPrazoEmpresaRepository {

    private final IPrazoEmpresaProvider provider;

    public static void register() {
        Factory.getInstance().register(IPrazoEmpresaRepository.class, PrazoEmpresaRepository.class, IPrazoEmpresaProvider.class);
    }

    public PrazoEmpresaRepository(IPrazoEmpresaProvider provider) {
        this.provider = provider;
    }

    @Override
    public void gravar(PrazoEmpresa prazoEmpresa) throws SQLException {
        provider.save(prazoEmpresa);
    }

    /**
     * Removes through the provider's dropCreateTable. It takes no argument, so nothing limits the
     * removal to one Prazo or one Empresa.
     */
    @Override
    public void removerTodos() throws SQLException {
        provider.dropCreateTable();
    }

    /**
     * Answers for a single Prazo and Empresa pair; the boxed Boolean comes from the provider
     * unchanged.
     */
    @Override
    public Boolean verificarPrazoPossuiVinculoComEmpresa(Prazo prazo, Empresa empresa) throws SQLException {
        return provider.verificarPrazoPossuiVinculoComEmpresa(prazo, empresa);
    }


}
